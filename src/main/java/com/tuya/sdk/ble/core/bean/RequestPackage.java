package com.tuya.sdk.ble.core.bean;

/**
 * The bytes of one dp value as it is sent.
 */
public class RequestPackage {
    private final byte[] data;

    public RequestPackage(byte[] data) {
        this.data = data;
    }

    public int getLen() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }
}
