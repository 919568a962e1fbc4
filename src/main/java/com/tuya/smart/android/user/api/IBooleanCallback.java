/*
 * The outcome of a call with no result: success, or code and message.
 */
package com.tuya.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();

    void onError(String code, String error);
}
