/*
 * Holds the answer to the activation request: the device fields on success, errorCode and errorMsg
 * on refusal. It is a plain holder, and each getter returns what the matching setter stored, with
 * no checks.
 */
package com.tuya.sdk.ble.core.bean;

import java.util.Map;

/**
 * The cloud's answer to activating a device: the device, or why it was refused (errorCode).
 */
public class BLEActiveBean {
    /**
     * Kept as a string, not a number; null until set.
     */
    private String errorCode;
    private String errorMsg;
    private String devId;
    private String name;
    private String iconUrl;
    private String localKey;
    private String beaconKey;
    /**
     * Stored by reference: the map given to setMeta is the same one getMeta returns.
     */
    private Map<String, Object> meta;
    /**
     * A Boolean object, so it can be null as well as true or false; unboxing a null value into a
     * boolean throws NullPointerException.
     */
    private Boolean online;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int type;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getBeaconKey() {
        return beaconKey;
    }

    public void setBeaconKey(String beaconKey) {
        this.beaconKey = beaconKey;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
