package com.tuya.smart.sdk.bean;

/**
 * A BLE device to pair: where it is (address, uuid, type, product), the home, whether it shares its
 * device info, and the time allowed.
 */
public class BleActivatorBean {
    public long homeId;
    public String address;
    public int deviceType;
    public String productId;
    public String uuid;
    public boolean isShare;
    public long timeout;
}
