/*
 * Hears a third-party flow connect with its uuid and device bean, fail with a
 * ThirdConnectErrorBean, or lose the device, named by devId, uuid and name.
 */
package com.tuya.smart.android.ble.api;

import com.tuya.smart.android.ble.bean.ThirdConnectErrorBean;
import com.tuya.smart.sdk.bean.DeviceBean;

public interface OnThirdConnectListener {
    void onConnectedSuccess(String uuid, DeviceBean deviceBean);

    void onConnectError(ThirdConnectErrorBean errorBean);

    void onDisconnect(String devId, String uuid, String devName);
}
