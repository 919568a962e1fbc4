/*
 * Gives access to the device side of the SDK: the device list manager, device and Wi-Fi device
 * objects for a device id, the two cache managers, the MQTT channel, and a device model for a
 * gateway id.
 */
package com.tuya.smart.interior.api;

import android.content.Context;

import com.tuya.smart.android.mqtt.ITuyaMqttChannel;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.api.ITuyaWifiDevice;

/**
 * The device plugin of the SDK.
 */
public interface ITuyaDevicePlugin {
    ITuyaDeviceListManager getTuyaSmartDeviceInstance();

    ITuyaDevice newDeviceInstance(String devId);

    ITuyaDeviceDataCacheManager newTuyaDeviceDataCacheManager();

    ITuyaDevListCacheManager getDevListCacheManager();

    ITuyaMqttChannel getMqttChannelInstance();

    ITuyaWifiDevice newWiFiDeviceInstance(String devId);

    IDevModel getDevModel(Context context, String gwId);
}
