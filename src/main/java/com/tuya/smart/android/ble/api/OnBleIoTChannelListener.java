/*
 * Gets IoT data from a device, along with the devId it came from.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleIoTChannelListener {
    void onReceive(String devId, DevIotDataBean data);
}
