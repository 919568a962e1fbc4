package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to a v4 dps send (code 39). state 0 is success.
 */
public class DpsSendRep extends Reps {
    public int state;

    @Override
    public boolean parse(int code, byte[] data) {
        if (data.length == 0) {
            return false;
        }
        state = data[0] & 0xff;
        return true;
    }
}
