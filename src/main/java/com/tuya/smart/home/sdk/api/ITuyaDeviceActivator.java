package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Makes the activators that pair devices with a pairing token (gateway, EZ, free-pass, gateway
 * router, camera QR code) and the lightning search, and reads a bound device from the cloud.
 */
public interface ITuyaDeviceActivator {
    ITuyaActivator newGwActivator(TuyaGwActivatorBuilder builder);

    ITuyaActivator newEZWifiConfigDevActivator(ActivatorBuilder builder);

    ITuyaActivator newAutoConfigDevActivator(TuyaAutoConfigActivatorBuilder builder);

    ITuyaActivator newGatewayRouterDevActivator(TuyaAutoConfigActivatorBuilder builder);

    ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder builder);

    ITuyaLightningActivator newLightningActivator();

    void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback);
}
