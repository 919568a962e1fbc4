package com.tuya.smart.home.sdk.bean;

/**
 * A device a gateway's lightning search found: its product, mac, uuid and the gateway (serverId)
 * that heard it.
 */
public class LightningSearchBean {
    private String pid;
    private String mac;
    private String uuid;
    private String serverId;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
