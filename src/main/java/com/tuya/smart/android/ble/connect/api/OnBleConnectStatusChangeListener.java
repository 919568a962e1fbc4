/*
 * Hears a device's connection state change, given as a string for each mac.
 */
package com.tuya.smart.android.ble.connect.api;

public interface OnBleConnectStatusChangeListener {
    void onStatusChanged(String mac, String status);
}
