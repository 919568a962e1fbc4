/*
 * Fluent holder: each setter stores its argument and returns this so calls chain, and the getters
 * return the stored values. Nothing is checked, so an unset field reads null, or 0 for timeOut.
 */
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

import java.util.List;

/**
 * What a free-pass or gateway-router activation needs: the home's devices that let new devices in, the pairing token, the time allowed and the listener.
 */
public class TuyaAutoConfigActivatorBuilder {
    private Context context;
    private String token;
    private long timeOut;
    private ITuyaSmartActivatorListener listener;
    /**
     * Null until set; setDevIds keeps the caller's list itself, so later changes to that list show
     * through getDevIds.
     */
    private List<String> devIds;

    public TuyaAutoConfigActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TuyaAutoConfigActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /** In seconds. */
    public TuyaAutoConfigActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaAutoConfigActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public TuyaAutoConfigActivatorBuilder setDevIds(List<String> devIds) {
        this.devIds = devIds;
        return this;
    }

    /**
     * Returns the stored reference, not a copy; an empty or null list passes through unchanged.
     */
    public List<String> getDevIds() {
        return devIds;
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public ITuyaSmartActivatorListener getListener() {
        return listener;
    }
}
