package com.tuya.sdk.ble.core.bean;

/**
 * The Wi-Fi side of a multi-mode device.
 */
public class WiFiDevInfo {
    public String mac;
    public String ssid;
    public int rssi;
    public String wifiVersion;
}
