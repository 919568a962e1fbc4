/*
 * Plain holder of one activation failure, filled field by field through its setters and handed to
 * ITyDeviceActiveListener.onActiveError. Every field starts at its Java default: code, message,
 * mode and uuid are null and passwordError is false. A listener must therefore allow for a null
 * uuid or mode, which the class comment already marks as known only sometimes.
 */
package com.tuya.smart.activator.core.api.bean;

import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;

/**
 * Why an activation failed: code, message, mode, the device's uuid when known, and whether the
 * device reported a wrong Wi-Fi password.
 */
public class TyDeviceActiveErrorBean {
    private String errCode;
    private String errMsg;
    private TyDeviceActiveModeEnum mode;
    private String uuid;
    /**
     * Defaults to false; only an explicit setPasswordError(true) marks a wrong Wi-Fi password.
     */
    private boolean passwordError;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public TyDeviceActiveModeEnum getMode() {
        return mode;
    }

    public void setMode(TyDeviceActiveModeEnum mode) {
        this.mode = mode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isPasswordError() {
        return passwordError;
    }

    public void setPasswordError(boolean passwordError) {
        this.passwordError = passwordError;
    }
}
