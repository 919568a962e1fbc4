/*
 * Reports the account check's outcome: success, or error code and message.
 */
package com.tuya.smart.android.user.api;

public interface ICheckAccountCallback {
    void onSuccess();

    void onError(String code, String error);
}
