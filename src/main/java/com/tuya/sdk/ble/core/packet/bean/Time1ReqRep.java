package com.tuya.sdk.ble.core.packet.bean;

/**
 * The device asks for the time as a timestamp (code 32785).
 */
public class Time1ReqRep extends Reps {
    @Override
    public boolean parse(int code, byte[] data) {
        return true;
    }
}
