package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;

/**
 * The device plugin of the SDK.
 */
public interface ITuyaDevicePlugin {
    ITuyaDeviceListManager getTuyaSmartDeviceInstance();

    ITuyaDevice newDeviceInstance(String devId);
}
