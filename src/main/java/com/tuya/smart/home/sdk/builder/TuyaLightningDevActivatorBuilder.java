/*
 * Fluent holder for activating searched devices: setters store and return this, getters read back,
 * and nothing is checked. Unlike the other activator builders it keeps no Context.
 */
package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.home.sdk.bean.LightningSearchBean;
import com.tuya.smart.sdk.api.ITuyaDevActivatorListener;

import java.util.List;

/**
 * What activating devices found by a lightning search needs: the devices, the pairing token, the
 * time allowed (seconds) and the listener.
 */
public class TuyaLightningDevActivatorBuilder {
    /**
     * The devices to activate, as LightningSearchBean items from a search; the list is kept by
     * reference, so later edits to it show through the getter, and a null or empty list is stored
     * as is.
     */
    private List<LightningSearchBean> lightningSearchBeanList;
    private String token;
    private long timeOut;
    private ITuyaDevActivatorListener listener;

    public TuyaLightningDevActivatorBuilder setLightningSearchBeanList(List<LightningSearchBean> list) {
        this.lightningSearchBeanList = list;
        return this;
    }

    public TuyaLightningDevActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Any value is kept, and 0 is read back if this was never called.
     */
    public TuyaLightningDevActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaLightningDevActivatorBuilder setListener(ITuyaDevActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public List<LightningSearchBean> getLightningSearchBeanList() {
        return lightningSearchBeanList;
    }

    public String getToken() {
        return token;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public ITuyaDevActivatorListener getListener() {
        return listener;
    }
}
