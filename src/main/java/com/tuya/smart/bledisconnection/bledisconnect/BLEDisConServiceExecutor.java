/*
 * Keeps a static list of the ids of Bluetooth devices with category "wsdcg" in the current home,
 * including shared devices, and rebuilds it each time the family service reports home details.
 * Foreground-status events from the SDK event bus control a background job for those devices.
 * Going to the background schedules BleDisConJobScheduleService with a 30-second delay. Returning
 * within 30 seconds cancels that job. initExecutor registers both the family observer and the
 * event-bus subscription, and destroyExecutor removes both.
 */
package com.tuya.smart.bledisconnection.bledisconnect;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tuya.smart.android.device.event.ForeGroundStatusModel;
import com.tuya.smart.bledisconnection.impl.BleDisConJobScheduleService;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public enum BLEDisConServiceExecutor {
    INSTANCE;

    public static final String TAG = "BLEDisConServiceExecutor";
    public static final String WSDCGQ = "wsdcg";

    public static final long SECOND = 1000;
    /**
     * Cleared and refilled in place by the synchronized refresh, and handed by reference to the
     * job scheduler.
     */
    public static List<String> singleBleDevIdList = new ArrayList<>();
    /**
     * Time of the most recent foreground or background event; 0 until the first event arrives.
     */
    public static long lastForgroundEventTime;
    /**
     * 监听家庭
     */
    public OnFamilyDetailObserver onFamilyDetailObserver = new OnFamilyDetailObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
            String logLog = "BLEDisConnect_onGetCurrentFamilyDetail() called with: homeBean = [" + homeBean + "]";

            onHomeDetailRefresh(homeBean);
        }
    };

    private BLEDisConServiceExecutor() {
    }

    private synchronized void onHomeDetailRefresh(HomeBean homeBean) {
        // A null home, a null device list or a home id of 0 leaves the previous list untouched.
        if (homeBean == null || homeBean.getDeviceList() == null || homeBean.getHomeId() == 0) {
            return;
        }

        // Copies the list so that adding shared devices does not change the HomeBean's own list.
        List<DeviceBean> deviceBeanList = new ArrayList<>(homeBean.getDeviceList());
        if (deviceBeanList == null) {
            deviceBeanList = new ArrayList<>();
        }

        List<DeviceBean> shareBeanList = homeBean.getSharedDeviceList();
        if (shareBeanList != null && shareBeanList.size() > 0) {
            deviceBeanList.addAll(shareBeanList);
        }


        String logLog = "BLEDisConnect_Refrash BeanList size is " + deviceBeanList.size();
        // Cleared before refilling so that devices removed from the home drop out of the list.
        singleBleDevIdList.clear();
        for (DeviceBean deviceBean : deviceBeanList) {
            // Only devices that are Bluetooth and whose category is exactly "wsdcg" are kept; e.g.
            // a Bluetooth device of another category is skipped.
            if (deviceBean.isBluetooth() &&
                    TextUtils.equals(deviceBean.getCategory(), WSDCGQ)) {
                singleBleDevIdList.add(deviceBean.getDevId());
            }
        }
    }

    public static void openJobScheduleService(Context context, long delayMillis, List<String> deviceIdList) {
        // With no matching devices nothing is scheduled.
        if (deviceIdList.size() == 0)
            return;

        // Scheduling only happens on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BleDisConJobScheduleService.startJobSchedulerService(context, delayMillis, deviceIdList);
        }
    }

    private void registerFamilyDetailObserver() {
        AbsFamilyService familyService = ((AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName()));
        if (familyService != null) {
            familyService.addFamilyDetailObserver(onFamilyDetailObserver);
        }
    }

    public static void stopJobScheduleService(long timeInBackgroundDuration, long timeMills) {
        // Cancels only when the background stay was shorter than the threshold; e.g. 20000 ms
        // against 30000 cancels, while 45000 ms leaves the job alone.
        if (timeInBackgroundDuration < timeMills && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BleDisConJobScheduleService.cancelJobSchedulerService();

            String logLog = "BLEDisConnect_StopJobScheduleService time < : " + timeMills;
        }

    }

    private void unregisterFamilyDetailObserver() {
        AbsFamilyService familyService = ((AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName()));
        if (familyService != null) {
            familyService.removeFamilyDetailObserver(onFamilyDetailObserver);
        }
    }

    public void destroyExecutor() {
        unregisterFamilyDetailObserver();
        TuyaSdk.getEventBus().unregister(this);
    }

    public void initExecutor() {
        registerFamilyDetailObserver();
        // Registering this instance is what delivers ForeGroundStatusModel events to onEvent.
        TuyaSdk.getEventBus().register(this);
    }

    public void onEvent(ForeGroundStatusModel foreGroundStatusModel) {
        boolean isForground = foreGroundStatusModel.isForeground();
        String logLog = "BLEDisConnect_APP is foreground " + isForground;

        long timeInMills = System.currentTimeMillis();
        if (!isForground) {
            openJobScheduleService(TuyaSdk.getApplication().getApplicationContext(), 30 * SECOND, singleBleDevIdList);
        } else {
            // When the previous event was the move to the background, this difference is the time
            // spent there.
            stopJobScheduleService(timeInMills - lastForgroundEventTime, 30 * SECOND);
        }

        // Updated after handling, so the next event measures from this one.
        lastForgroundEventTime = timeInMills;
    }


}
