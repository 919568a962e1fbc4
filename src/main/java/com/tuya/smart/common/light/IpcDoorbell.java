/*
 * For wireless wake, passes the device's local key bytes through ByteHasher, converts the int
 * result to bytes, and publishes it on a topic built from "m/w/" and the device id. The manager
 * getter returns the shared DoorBellManager instance.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorBellManager;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.camera.middleware.DoorBellManager;
import com.tuya.smart.sdk.bean.DeviceBean;

public class IpcDoorbell implements ITuyaIPCDoorbell {
    @Override
    public ITuyaIPCDoorBellManager getIPCDoorBellManagerInstance() {
        return DoorBellManager.INSTANCE;
    }

    @Override
    public void wirelessWake(String devId) {
        DeviceBean deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        // Nothing is sent when the device is unknown or has no local key.
        if (deviceBean != null && deviceBean.getLocalKey() != null) {
            int keyHash = ByteHasher.hash(deviceBean.getLocalKey().getBytes());
            String topic = TopicBuilder.build("m/w/", devId);
            TuyaIPCSdk.getHomeProxy()
                .getCameraInstance()
                .publishWirelessWake(topic, ByteConverter.toBytes(keyHash));
        }
    }
}
