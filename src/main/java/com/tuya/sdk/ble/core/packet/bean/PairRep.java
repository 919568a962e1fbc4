package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to pairing (code 1): 0 paired, else refused.
 */
public class PairRep extends Reps {
    public boolean bindStatus;

    @Override
    public boolean parse(int code, byte[] data) {
        bindStatus = data[0] == 0;
        return true;
    }
}
