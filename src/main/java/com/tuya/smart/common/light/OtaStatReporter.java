/*
 * Lazily created singleton that reports one analytics event per upgrade attempt through the
 * located StatService. Callers set the start time when an upgrade begins. reportUpgradeLog then
 * sends the event chosen by status, with the device ids and elapsed time, and resets the clock, so
 * a second report without a new start is skipped.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public class OtaStatReporter {
    public StatService statService;
    public static OtaStatReporter instance;
    /**
     * Zero means no upgrade is being timed.
     */
    public long startTime = 0;

    public static OtaStatReporter getInstance() {
        if (null == instance) {
            synchronized (OtaStatReporter.class) {
                if (null == instance) {
                    instance = new OtaStatReporter();
                }
            }
        }
        return instance;
    }

    public OtaStatReporter() {
        statService = (StatService) ServiceLocator.getInstance().findService(StatService.class.getName());
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public void resetStartTime() {
        this.startTime = 0;
    }

    public void reportUpgradeLog(int status,int upgradeTimeLimit, String devId) {
        // Without a recorded start there is nothing to time, so no event is sent.
        if (startTime == 0) {
            return;
        }
        String eventId = "";
        Map<String, Object> eventMap = new HashMap<>();
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (null != deviceBean) {
            eventMap.put("devid", deviceBean.getDevId());
            eventMap.put("pid", deviceBean.getProductBean().getId());

            eventMap.put("upgradeTimeLimit", upgradeTimeLimit);
            // Elapsed time in whole seconds; a start 95500 ms ago gives 95.
            int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
            eventMap.put("duration", duration);
        }
        // Status codes 2, 3 and 16 map to fixed event ids; any other status leaves eventId at its
        // initial value.
        switch (status) {
            case 2:
                eventId = "facd282afba47b1ba81f15549d4b0d86";
                break;
            case 3:
                eventId = "07a9db555c9ec73d3839b5b6ad976c77";
                break;
            case 16:
                eventId = "db321a2ba598ffa10d2f209eb2fc54a4";
                break;
            default:
                break;
        }
        if (null != statService) {
            statService.event(eventId, eventMap);
        }
        // The clock is reset even when no StatService was found, so each start yields at most one
        // report.
        resetStartTime();
    }
}
