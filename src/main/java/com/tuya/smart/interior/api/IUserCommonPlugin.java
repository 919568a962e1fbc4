/*
 * Fetches common config and sets the time zone by id, both answering through callbacks.
 */
package com.tuya.smart.interior.api;

import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.sdk.api.IResultCallback;

public interface IUserCommonPlugin {
    void getCommonServices(ICommonConfigCallback callback);

    void updateTimeZone(String timezoneId, IResultCallback callback);
}
