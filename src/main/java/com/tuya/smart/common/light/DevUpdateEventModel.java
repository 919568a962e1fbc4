package com.tuya.smart.common.light;

/**
 * A device's record changed and should be read again (devId, and its gateway's id or its own).
 */
public class DevUpdateEventModel {
    private final String devId;
    private final String gwId;

    public DevUpdateEventModel(String devId, String gwId) {
        this.devId = devId;
        this.gwId = gwId;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }
}
