package com.tuya.smart.android.config.bean;

/**
 * A device that answered a pairing token but may not be bound (for one, it belongs to another
 * user): the cloud's error for it, and the device's id, uuid, name and icon.
 */
public class ConfigErrorRespBean {
    private String errorCode;
    private String errorMsg;
    private String id;
    private String uuid;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
