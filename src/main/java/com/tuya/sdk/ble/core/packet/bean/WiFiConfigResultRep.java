package com.tuya.sdk.ble.core.packet.bean;

/**
 * How the device's Wi-Fi activation goes (code 34).
 */
public class WiFiConfigResultRep extends Reps {
    public int type;

    @Override
    public boolean parse(int code, byte[] data) {
        type = data[0] & 0xff;
        return true;
    }
}
