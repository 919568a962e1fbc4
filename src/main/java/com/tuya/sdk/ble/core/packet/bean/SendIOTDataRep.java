package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to IoT data (code 32794).
 */
public class SendIOTDataRep extends Reps {
    public int status;

    @Override
    public boolean parse(int code, byte[] data) {
        status = data[0] & 0xff;
        return true;
    }
}
