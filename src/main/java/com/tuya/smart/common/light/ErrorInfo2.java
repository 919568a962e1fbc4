package com.tuya.smart.common.light;

/**
 * A plain holder for an error's numeric code, message and detail; toString prints all three on one
 * labelled line.
 */
public class ErrorInfo2 {
    public String errorMsg;
    public int errorCode;
    public String errorDetail;

    public ErrorInfo2(int errorCode, String errorMsg, String errorDetail) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: "
               + errorMsg + ", errorDetail: "
               + errorDetail;
    }
}
