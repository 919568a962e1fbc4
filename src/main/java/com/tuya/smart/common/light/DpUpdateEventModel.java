package com.tuya.smart.common.light;

/**
 * A device's new dps (JSON object text), posted on the SDK's event bus by a virtual device.
 */
public class DpUpdateEventModel {
    private String devId;
    private String dps;

    public String getDevId() {
        return devId;
    }

    public String getDps() {
        return dps;
    }
}
