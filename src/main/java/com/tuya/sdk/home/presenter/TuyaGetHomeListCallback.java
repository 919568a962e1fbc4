/*
 * Receives a home request's result: a value, or an error code and message.
 */
package com.tuya.sdk.home.presenter;

public interface TuyaGetHomeListCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMsg);
}
