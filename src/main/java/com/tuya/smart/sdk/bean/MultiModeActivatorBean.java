package com.tuya.smart.sdk.bean;

/**
 * A BLE+Wi-Fi device to pair: the BLE device (uuid, address, mac, type, product, devId once bound),
 * the Wi-Fi, the pairing token, the home, and the time allowed for the BLE phase and the whole.
 */
public class MultiModeActivatorBean {
    public String devId;
    public int deviceType;
    public String uuid;
    public String address;
    public String mac;
    public String ssid;
    public String pwd;
    public String token;
    public String productId;
    public long homeId;
    public long phase1Timeout;
    public long timeout;
}
