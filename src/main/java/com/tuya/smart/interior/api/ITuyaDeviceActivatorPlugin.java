package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.IActivator;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;

/**
 * The pairing plugin of the SDK: the BLE activators and the token activators.
 */
public interface ITuyaDeviceActivatorPlugin {
    IActivator getActivator();

    ITuyaDeviceActivator getActivatorInstance();
}
