package com.tuya.smart.android.ble.api;

/**
 * A BLE + Wi-Fi device as its Wi-Fi side is activated.
 */
public class BleWiFiDeviceBean {
    public String devId;
    public String uuid;
    public String mac;
    public String productId;
    public String encryptedAuthKey;
    public String random;
    public boolean needBeaconKey;
    public String deviceCapability;
}
