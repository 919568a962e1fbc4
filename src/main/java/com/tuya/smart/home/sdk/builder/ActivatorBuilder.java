/*
 * Fluent holder: each setter stores its argument and returns this, so calls chain, and the getters
 * read the values back. No setter checks its input, so an unset field reads null, or 0 for
 * timeOut.
 */
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/**
 * What an EZ activation needs: the Wi-Fi the device is to join, the pairing token, the time allowed and the listener.
 */
public class ActivatorBuilder {
    private Context context;
    private String token;
    private long timeOut;
    private ITuyaSmartActivatorListener listener;
    /**
     * Stored as given; this class neither trims nor checks the network name or the password.
     */
    private String ssid;
    private String password;

    /**
     * Keeps the reference given; the builder holds no copy of its own.
     */
    public ActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /** In seconds. */
    public ActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public ActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public ActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns 0 when setTimeOut was never called; otherwise the seconds exactly as set.
     */
    public long getTimeOut() {
        return timeOut;
    }

    public ITuyaSmartActivatorListener getListener() {
        return listener;
    }
}
