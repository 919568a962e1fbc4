/*
 * Is the device plugin. The list manager and the device-list cache both come from the one
 * TuyaSmartDevice.getInstance. Each device or Wi-Fi device call makes a new TuyaDevice for that
 * id. The data cache manager and the gateway model are new on every call.
 */
package com.tuya.sdk.device;

import android.content.Context;

import com.tuya.sdk.config.presenter.GatewayDevModel;
import com.tuya.sdk.device.presenter.TuyaDevice;
import com.tuya.sdk.device.presenter.TuyaDeviceDataCacheManager;
import com.tuya.sdk.device.presenter.TuyaSmartDevice;
import com.tuya.smart.android.mqtt.ITuyaMqttChannel;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.api.ITuyaWifiDevice;

public class TuyaDevicePlugin implements ITuyaDevicePlugin {

    @Override
    public ITuyaDeviceListManager getTuyaSmartDeviceInstance() {
        // The same object as getDevListCacheManager returns, from TuyaSmartDevice.getInstance.
        return TuyaSmartDevice.getInstance();
    }

    @Override
    public ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }

    @Override
    public ITuyaDeviceDataCacheManager newTuyaDeviceDataCacheManager() {
        return new TuyaDeviceDataCacheManager();
    }

    @Override
    public ITuyaDevListCacheManager getDevListCacheManager() {
        return TuyaSmartDevice.getInstance();
    }

    @Override
    public ITuyaMqttChannel getMqttChannelInstance() {
        return TuyaMqttChannel.getInstance();
    }

    @Override
    public ITuyaWifiDevice newWiFiDeviceInstance(String devId) {
        // Also a TuyaDevice: one class serves both the device and the Wi-Fi device interfaces.
        return new TuyaDevice(devId);
    }

    @Override
    public IDevModel getDevModel(Context context, String gwId) {
        // context and gwId are not used here; each GatewayDevModel command takes its gateway id
        // itself.
        return new GatewayDevModel();
    }
}
