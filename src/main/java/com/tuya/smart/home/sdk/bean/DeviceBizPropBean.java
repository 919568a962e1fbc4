/*
 * Plain holder whose fields are public and also reachable through getters and setters, so code may
 * write them either way; no value is checked or converted.
 */
package com.tuya.smart.home.sdk.bean;

/**
 * Business properties of a device of a home, from the secondary home detail.
 */
public class DeviceBizPropBean {
    public String devId;
    public String beaconCategory;
    /**
     * Text, not a number or a flag.
     */
    public String bluetoothCapability;
    /**
     * Stored as the text received; this bean neither decodes nor validates it.
     */
    public String beaconKey;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBeaconCategory() {
        return beaconCategory;
    }

    public void setBeaconCategory(String beaconCategory) {
        this.beaconCategory = beaconCategory;
    }

    public String getBluetoothCapability() {
        return bluetoothCapability;
    }

    public void setBluetoothCapability(String bluetoothCapability) {
        this.bluetoothCapability = bluetoothCapability;
    }

    public String getBeaconKey() {
        return beaconKey;
    }

    public void setBeaconKey(String beaconKey) {
        this.beaconKey = beaconKey;
    }
}
