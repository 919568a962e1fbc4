/*
 * Gets each block of raw bytes a device sends.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleDataTransferListener {
    void onReceive(byte[] data);
}
