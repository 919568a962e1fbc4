package com.tuya.smart.android.mvp.bean;

/**
 * What a model hands its presenter in Message.obj: the payload, or the error code and text.
 */
public class Result {
    public String errorCode;
    public String error;
    public Object obj;

    public Result() {
    }

    public Result(Object obj) {
        this.obj = obj;
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public Object getObj() {
        return obj;
    }
}
