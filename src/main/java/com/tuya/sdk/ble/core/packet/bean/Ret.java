package com.tuya.sdk.ble.core.packet.bean;

/**
 * A whole frame a device sent: its sn, the sn it answers, its code, its data and what the data carries.
 */
public class Ret {
    public int sn;
    public int ackSn;
    public int code;
    /**
     * The frame's data as sent.
     */
    public byte[] data;
    public Reps reps;
}
