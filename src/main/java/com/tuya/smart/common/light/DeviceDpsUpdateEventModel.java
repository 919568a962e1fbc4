package com.tuya.smart.common.light;

/**
 * A device's new dps (a JSON object text), posted on the SDK's event bus by the source that heard
 * them ({@code type}: 4 the cloud's MQTT report, 6 a local BLE or beacon report).
 */
public class DeviceDpsUpdateEventModel {
    private int type;
    private String devId;
    private String dps;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
