/*
 * Fluent holder for gateway pairing: each setter stores its argument and returns this, getters
 * read back, and no value is checked, so unset fields read null or 0.
 */
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/**
 * What a gateway activation needs: the gateway found on the local network, the pairing token, the time allowed and the listener.
 */
public class TuyaGwActivatorBuilder {
    private Context context;
    private String token;
    private long timeOut;
    private ITuyaSmartActivatorListener listener;
    /**
     * Null until setHgwBean is called; the bean is kept by reference, so changes made to it later
     * show through getHgwBean.
     */
    private HgwBean hgwBean;

    public TuyaGwActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TuyaGwActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /** In seconds. */
    public TuyaGwActivatorBuilder setTimeOut(long timeOut) {
        // Stores any value, 0 or negative included; nothing here clamps it.
        this.timeOut = timeOut;
        return this;
    }

    public TuyaGwActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public TuyaGwActivatorBuilder setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
        return this;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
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
