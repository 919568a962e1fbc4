package com.tuya.sdk.ble.core.response;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface OnBleConfigListener {
    void onConnectStatusChanged(String devId, String status);

    void onError(String devId, String uuid, String mac, boolean isShare, int code, String msg, Object handle);

    void onConfigSuccess(String devId, DeviceBean deviceBean);

    void onDisconnect(String devId, String uuid, String mac, boolean isShare);
}
