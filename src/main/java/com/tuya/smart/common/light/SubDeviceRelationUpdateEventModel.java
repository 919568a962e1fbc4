package com.tuya.smart.common.light;

/**
 * A sub-device moved to or from a gateway or mesh, posted on the SDK's event bus.
 */
public class SubDeviceRelationUpdateEventModel {
    private String meshId;
    private String devId;
    private int type;

    public String getMeshId() {
        return meshId;
    }

    public String getDevId() {
        return devId;
    }

    public int getType() {
        return type;
    }
}
