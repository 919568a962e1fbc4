package com.tuya.smart.activator.ui.kit.bean;

/**
 * A gateway of the home that a sub-device can be paired through: its id, name, whether it is
 * online, and whether it is the one chosen.
 */
public class DeviceGatewayBean {
    private String devId;
    private String devName;
    private boolean online;
    private boolean checked;

    public DeviceGatewayBean(String devId, String devName, boolean online) {
        this.devId = devId;
        this.devName = devName;
        this.online = online;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevName() {
        return devName;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
