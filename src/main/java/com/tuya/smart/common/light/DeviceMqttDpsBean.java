/*
 * Carries one gateway sub-device's MQTT dps report as plain fields filled through setters.
 */
package com.tuya.smart.common.light;

/**
 * A gateway sub-device's dps report over MQTT (dps as JSON object text).
 */
public class DeviceMqttDpsBean {
    private String devId;
    private String parentDevId;
    /**
     * Kept as raw text; turning it into data points is left to whoever reads the bean.
     */
    private String dps;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public void setParentDevId(String parentDevId) {
        this.parentDevId = parentDevId;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
