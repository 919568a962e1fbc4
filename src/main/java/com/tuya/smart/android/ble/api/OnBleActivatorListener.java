/*
 * Hears a BLE pairing fail, with a code and message, or succeed with its device bean.
 */
package com.tuya.smart.android.ble.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface OnBleActivatorListener {
    void onError(int code, String msg, Object handle);

    void onConfigSuccess(DeviceBean deviceBean);
}
