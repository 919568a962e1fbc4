package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to a part of the activation info (code 27): 0 done, 1 next part, 2 and 3 errors.
 */
public class SendDevActivateInfoRep extends Reps {
    public int status;

    @Override
    public boolean parse(int code, byte[] data) {
        status = data[0] & 0xff;
        return true;
    }
}
