/*
 * Implements the device activator API. All five token-based builders end in TuyaTokenActivator,
 * built from their context, token, timeout and listener. Lightning pairing gets a new
 * TuyaLightningDevActiveManager. queryDev is a one-off cloud read through a new ConfigBusiness.
 */
package com.tuya.sdk.config.presenter;

import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.home.sdk.api.ITuyaLightningActivator;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Makes the token activators from their builders, the lightning search, and reads a device from
 * the cloud.
 */
public class TuyaDeviceActivatorImpl implements ITuyaDeviceActivator {

    /**
     * The gateway, EZ, free-pass and gateway-router builders all give the same token activator;
     * only the builder type differs.
     */
    @Override
    public ITuyaActivator newGwActivator(TuyaGwActivatorBuilder builder) {
        return new TuyaTokenActivator(builder.getContext(), builder.getToken(), builder.getTimeOut(), builder.getListener());
    }

    @Override
    public ITuyaActivator newEZWifiConfigDevActivator(ActivatorBuilder builder) {
        return new TuyaTokenActivator(builder.getContext(), builder.getToken(), builder.getTimeOut(), builder.getListener());
    }

    @Override
    public ITuyaActivator newAutoConfigDevActivator(TuyaAutoConfigActivatorBuilder builder) {
        return new TuyaTokenActivator(builder.getContext(), builder.getToken(), builder.getTimeOut(), builder.getListener());
    }

    @Override
    public ITuyaActivator newGatewayRouterDevActivator(TuyaAutoConfigActivatorBuilder builder) {
        return new TuyaTokenActivator(builder.getContext(), builder.getToken(), builder.getTimeOut(), builder.getListener());
    }

    @Override
    public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder builder) {
        // The constructor overload is chosen by the static type of this builder's getListener, so
        // a camera listener gets the camera constructor.
        return new TuyaTokenActivator(builder.getContext(), builder.getToken(), builder.getTimeOut(), builder.getListener());
    }

    @Override
    public ITuyaLightningActivator newLightningActivator() {
        // A new manager per call; none is shared between callers.
        return new TuyaLightningDevActiveManager();
    }

    @Override
    public void queryDev(String devId, final ITuyaDataCallback<DeviceBean> callback) {
        // A fresh ConfigBusiness per query, so nothing here can cancel it later.
        new ConfigBusiness().queryDev(devId, new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean result, String apiName) {
                // The failure's result object is not used; only the response's code and message
                // reach the callback.
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean result, String apiName) {
                callback.onSuccess(result);
            }
        });
    }
}
