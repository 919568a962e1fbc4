/*
 * A mutable holder for a frame's type, sub-command, largest packet size and payload. Each value is
 * set and read through plain accessors with no checks.
 */
package com.tuya.smart.android.ble.api;

/**
 * IoT data carried to a device over the BLE link.
 */
public class DevIotDataBean {
    private int type;
    private int subCmd;
    private int packetMaxSize;
    /**
     * setData and getData keep the caller's array itself, not a copy, so later changes to that
     * array show through.
     */
    private byte[] data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubCmd() {
        return subCmd;
    }

    public void setSubCmd(int subCmd) {
        this.subCmd = subCmd;
    }

    public int getPacketMaxSize() {
        return packetMaxSize;
    }

    public void setPacketMaxSize(int packetMaxSize) {
        this.packetMaxSize = packetMaxSize;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
