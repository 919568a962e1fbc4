package com.tuya.sdk.ble.core.bean;

/**
 * The devId the cloud gave a registered device.
 */
public class BLERegisterBean {
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
