/*
 * Reports the password reset outcome: success, or error code and message.
 */
package com.tuya.smart.android.user.api;

public interface IResetPasswordCallback {
    void onSuccess();

    void onError(String code, String error);
}
