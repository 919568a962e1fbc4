package com.tuya.sdk.ble.core.packet.bean;

/**
 * Raw data the device passes through (code 35).
 */
public class DataTransferRep extends Reps {
    public byte[] value;

    @Override
    public boolean parse(int code, byte[] data) {
        value = data;
        return true;
    }
}
