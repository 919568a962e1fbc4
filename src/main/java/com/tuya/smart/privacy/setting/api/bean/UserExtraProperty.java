package com.tuya.smart.privacy.setting.api.bean;

import java.io.Serializable;

/**
 * One of the user's extra properties in the cloud, such as an authorization: code, value, status.
 */
public class UserExtraProperty implements Serializable {
    private String code;
    private String value;
    private int status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
