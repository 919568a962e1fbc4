package com.tuya.sdk.ble.core.packet.bean;

/**
 * A plain answer (codes 64, 65). 0 is success.
 */
public class SimpleRep extends Reps {
    public boolean status;

    @Override
    public boolean parse(int code, byte[] data) {
        status = data[0] == 0;
        return true;
    }
}
