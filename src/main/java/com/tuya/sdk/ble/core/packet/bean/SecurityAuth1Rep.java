/*
 * Splits the answer into a state byte and the rest, read as ASCII text.
 */
package com.tuya.sdk.ble.core.packet.bean;

import java.nio.charset.StandardCharsets;

/**
 * The device's random (code 21). state 0 goes on.
 */
public class SecurityAuth1Rep extends Reps {
    public int state;
    public String deviceRandom;

    @Override
    public boolean parse(int code, byte[] data) {
        // Data must hold at least the state byte, else this read throws.
        state = data[0] & 0xff;
        deviceRandom = new String(data, 1, data.length - 1, StandardCharsets.US_ASCII);
        return true;
    }
}
