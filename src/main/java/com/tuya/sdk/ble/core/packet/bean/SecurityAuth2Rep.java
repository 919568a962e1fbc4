/*
 * Splits the answer into a state byte and the certificate signature, read as ASCII.
 */
package com.tuya.sdk.ble.core.packet.bean;

import java.nio.charset.StandardCharsets;

/**
 * The device's certificate signature (code 22). state 0 goes on.
 */
public class SecurityAuth2Rep extends Reps {
    public int state;
    public String deviceCert;

    @Override
    public boolean parse(int code, byte[] data) {
        // Empty data throws here, and decode then sets success to false.
        state = data[0] & 0xff;
        deviceCert = new String(data, 1, data.length - 1, StandardCharsets.US_ASCII);
        return true;
    }
}
