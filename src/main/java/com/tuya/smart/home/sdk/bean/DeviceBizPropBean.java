package com.tuya.smart.home.sdk.bean;

/**
 * Business properties of a device of a home, from the secondary home detail.
 */
public class DeviceBizPropBean {
    public String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
