package com.tuya.sdk.ble.core.protocol.entity;

/**
 * A firmware image to send to a device.
 */
public class BleOtaParam {
    public int type;
    public String version;
    public String productId;
    public byte[] firmwareData;
}
