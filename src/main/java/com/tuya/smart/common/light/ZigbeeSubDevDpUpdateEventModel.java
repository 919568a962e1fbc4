package com.tuya.smart.common.light;

/**
 * A gateway sub-device's new dps (JSON object text), posted on the SDK's event bus.
 */
public class ZigbeeSubDevDpUpdateEventModel {
    private String devId;
    private String parentDevId;
    private String dps;

    public String getDevId() {
        return devId;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public String getDps() {
        return dps;
    }
}
