package com.tuya.smart.android.hardware.bean;

/**
 * A gateway found on the local network, waiting for pairing: its id and address.
 */
public class HgwBean {
    public String gwId;
    public String ip;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
