/*
 * Fluent holder for camera pairing: setters store and return this, getters read back, and nothing
 * is checked, so unset fields read null or 0.
 */
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

/**
 * What a camera QR-code activation needs: the pairing token, the time allowed and the listener.
 */
public class TuyaCameraActivatorBuilder {
    private Context context;
    private String token;
    private long timeOut;
    /**
     * Takes the camera listener type rather than the listener type the other activator builders
     * take, so a listener of one kind cannot be passed for the other.
     */
    private ITuyaSmartCameraActivatorListener listener;

    public TuyaCameraActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TuyaCameraActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /** In seconds. */
    public TuyaCameraActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaCameraActivatorBuilder setListener(ITuyaSmartCameraActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns 0 if setTimeOut was never called.
     */
    public long getTimeOut() {
        return timeOut;
    }

    public ITuyaSmartCameraActivatorListener getListener() {
        return listener;
    }
}
