/*
 * Holds the cloud's answer to a pairing key request. On success it carries the two public hex
 * fields; on refusal it carries errorCode and errorMsg. It also holds the device id, name and icon
 * link the cloud gave.
 */
package com.tuya.sdk.ble.core.connect.bean;

/**
 * The cloud key of a device to pair (hex) and its random (hex), or why the cloud refused (errorCode).
 */
public class AuthKeyBean {
    /**
     * Read and written directly, while every other field goes through its getter and setter.
     */
    public String encryptedAuthKey;
    public String random;
    private String errorCode;
    private String errorMsg;
    private String devId;
    private String name;
    private String iconUrl;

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
}
