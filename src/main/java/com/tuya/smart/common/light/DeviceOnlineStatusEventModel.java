package com.tuya.smart.common.light;

/**
 * A device's new online state, posted on the SDK's event bus by the source that heard it
 * ({@code type}: 4 the cloud's MQTT report, 6 a local BLE or beacon report).
 */
public class DeviceOnlineStatusEventModel {
    private int type;
    private String devId;
    private boolean online;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
