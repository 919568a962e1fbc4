/*
 * Result of an asynchronous step: data on success, or a code and message.
 */
package com.tuya.sdk.ble.service.api;

public interface ActionResponse<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
