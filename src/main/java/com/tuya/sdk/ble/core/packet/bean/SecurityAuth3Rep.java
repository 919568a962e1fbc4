package com.tuya.sdk.ble.core.packet.bean;

import java.nio.charset.StandardCharsets;

/**
 * The device's signature of the server random (code 23). state 0 goes on.
 */
public class SecurityAuth3Rep extends Reps {
    public int state;
    public String serverRandomSign;

    @Override
    public boolean parse(int code, byte[] data) {
        state = data[0] & 0xff;
        serverRandomSign = new String(data, 1, data.length - 1, StandardCharsets.US_ASCII);
        return true;
    }
}
