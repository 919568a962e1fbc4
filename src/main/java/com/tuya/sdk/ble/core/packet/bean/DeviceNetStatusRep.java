/*
 * Keeps the first data byte of the net-status answer, unsigned, as status.
 */
package com.tuya.sdk.ble.core.packet.bean;

/**
 * The device's net status (code 30).
 */
public class DeviceNetStatusRep extends Reps {
    public int status;

    @Override
    public boolean parse(int code, byte[] data) {
        status = data[0] & 0xff;
        return true;
    }
}
