package com.tuya.smart.android.network.business;

import com.tuya.smart.android.network.http.BusinessResponse;

/**
 * The answer of a synchronous call: the response and the result read from it (null on failure).
 */
public class BusinessResult<T> {
    private final BusinessResponse bizResponse;
    private final T bizResult;

    public BusinessResult(BusinessResponse bizResponse, T bizResult) {
        this.bizResponse = bizResponse;
        this.bizResult = bizResult;
    }

    public BusinessResponse getBizResponse() {
        return bizResponse;
    }

    public T getBizResult() {
        return bizResult;
    }
}
