package com.tuya.smart.homepage.security.api;

import android.content.Context;

import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;

/**
 * The home security entrance on the home page.
 */
public interface SecurityApi {
    void querySecurity(long homeId, OnResultCallbackListener listener);

    void start(Context context);
}
