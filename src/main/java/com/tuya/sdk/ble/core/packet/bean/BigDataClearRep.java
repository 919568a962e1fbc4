package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to clearing the big data (code 10). state 0 is success.
 */
public class BigDataClearRep extends Reps {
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
