package com.tuya.sdk.ble.core.packet.bean;

/**
 * The device asks for the time as calendar fields (code 32786).
 */
public class Time2ReqRep extends Reps {
    @Override
    public boolean parse(int code, byte[] data) {
        return true;
    }
}
