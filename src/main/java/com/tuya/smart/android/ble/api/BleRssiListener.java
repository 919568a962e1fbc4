/*
 * Gets whether the signal-strength read worked, and the rssi it read.
 */
package com.tuya.smart.android.ble.api;

public interface BleRssiListener {
    void onResult(boolean success, int rssi);
}
