package com.tuya.smart.android.network.http;

/**
 * The cloud's answer to one API call: the success flag, the error code and message of a failure,
 * and the raw JSON text of the result.
 */
public class BusinessResponse {
    /** Code of a call that got no answer from the cloud (no connection, unreadable reply). */
    public static final String RESULT_NETWORK_ERROR = "NETWORK_ERROR";

    private Boolean success;
    private String errorCode;
    private String errorMsg;
    private String result;
    private String apiName;
    private long t;

    public Boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success != null && success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
