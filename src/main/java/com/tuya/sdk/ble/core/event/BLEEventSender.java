package com.tuya.sdk.ble.core.event;

import com.tuya.smart.common.light.DeviceDpsUpdateEventModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Posts what BLE devices report on the SDK event bus.
 */
public class BLEEventSender {

    /**
     * A BLE device reported dps (a JSON object text): its listeners hear them.
     */
    public static void bleDpsChangedSent(String devId, String dps) {
        DeviceDpsUpdateEventModel model = new DeviceDpsUpdateEventModel();
        model.setType(6);
        model.setDevId(devId);
        model.setDps(dps);
        TuyaBaseSdk.getEventBus().post(model);
    }

    /**
     * A group's dps were sent by beacon: each device of the group takes them.
     */
    public static void groupDpUpdate(long groupId, String dps) {
        for (DeviceBean device : TuyaHomeSdk.getDataInstance().getGroupDeviceList(groupId)) {
            bleDpsChangedSent(device.getDevId(), dps);
        }
    }
}
