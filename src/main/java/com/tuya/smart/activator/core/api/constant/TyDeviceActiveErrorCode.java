package com.tuya.smart.activator.core.api.constant;

/**
 * Error codes of the activators; the codes of the SDK's BusinessCode where it has the same error.
 */
public enum TyDeviceActiveErrorCode {
    INVALID_PARAMETER("207003"),
    TIMEOUT("207007"),
    GET_TOKEN_FAILURE("207012"),
    WIFI_PASSWORD_ERROR("207018"),
    SUB_DEV_OVER_LIMIT("207026");

    public final String errorCode;

    TyDeviceActiveErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
