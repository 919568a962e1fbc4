/*
 * Plain holder of one refused device. TyDeviceActiveServiceImpl.pollResult builds one per error
 * entry of a token poll, copying code, message, id, uuid, name and icon from the cloud's
 * ConfigErrorRespBean. ILoopResultCallBack.onResult and ITyDeviceActiveListener.onActiveLimit
 * carry it on, and DeviceScanConfigBean keeps it as errorRespBean.
 */
package com.tuya.smart.activator.core.api.bean;

import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;

/**
 * A device that was found but may not be bound by this user (already bound, over a limit): the
 * cloud's error entry, tagged with the activation mode.
 */
public class TyDeviceActiveLimitBean {
    private String errorCode;
    private String errorMsg;
    private String iconUrl;
    private String id;
    private String name;
    private String uuid;
    /**
     * pollResult never sets this, so entries from a token poll have a null mode until a caller
     * tags them.
     */
    private TyDeviceActiveModeEnum mode;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public TyDeviceActiveModeEnum getMode() {
        return mode;
    }

    public void setMode(TyDeviceActiveModeEnum mode) {
        this.mode = mode;
    }
}
