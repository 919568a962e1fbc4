package com.tuya.sdk.ble.core.packet.bean;

/**
 * An answer whose data is one state byte; what the state means is the subclass's code's.
 */
public class StateRep extends Reps {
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
