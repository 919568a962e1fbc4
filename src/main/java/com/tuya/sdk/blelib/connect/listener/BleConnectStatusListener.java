/*
 * Told of a device's link status: STATUS_CONNECTED 2 or STATUS_DISCONNECTED 32.
 */
package com.tuya.sdk.blelib.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
