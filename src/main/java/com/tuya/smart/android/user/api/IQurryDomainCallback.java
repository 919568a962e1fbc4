/*
 * The domain query's outcome: the url string, or error code and message.
 */
package com.tuya.smart.android.user.api;

public interface IQurryDomainCallback {
    void onSuccess(String url);

    void onError(String errorCode, String error);
}
