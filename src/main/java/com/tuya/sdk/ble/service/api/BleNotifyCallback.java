/*
 * Gets the code of turning on notifications; 0 means they are on.
 */
package com.tuya.sdk.ble.service.api;

public interface BleNotifyCallback {
    void onBleNotifyCallback(int code);
}
