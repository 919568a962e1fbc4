package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.LightningSearchBean;
import com.tuya.smart.home.sdk.builder.TuyaLightningDevActivatorBuilder;

import java.util.List;

/**
 * Lightning search: the home's gateways look for devices waiting for pairing; cancel stops it for
 * the devices given, stopSearch for all.
 */
public interface ITuyaLightningActivator {
    void startSearch(List<String> gwIds, long searchTime, long searchInterval, ITuyaLightningSearchListener listener);

    void cancel(List<LightningSearchBean> list);

    void stopSearch();

    /** Lets the found devices in through their gateways with the builder's token, and polls for them. */
    void startActive(TuyaLightningDevActivatorBuilder builder);

    void stopActive();
}
