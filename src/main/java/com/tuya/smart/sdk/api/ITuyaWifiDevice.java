package com.tuya.smart.sdk.api;

/**
 * A Wi-Fi device, as pairing removes it again.
 */
public interface ITuyaWifiDevice {
    void removeDevice(IResultCallback callback);
}
