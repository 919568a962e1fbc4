package com.tuya.smart.common.light;

/**
 * A device's record changed, posted on the SDK's event bus: mode 1 removed, 2 its info updated.
 */
public class DeviceUpdateEventModel {
    private String devId;
    private int mode;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
