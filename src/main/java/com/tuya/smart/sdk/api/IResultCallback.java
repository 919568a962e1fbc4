package com.tuya.smart.sdk.api;

/**
 * Result of a request that returns no data.
 */
public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
