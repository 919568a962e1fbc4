/*
 * Is the pairing plugin: it hands out the controller from ActivatorController.getInstance and one
 * TuyaDeviceActivatorImpl. That implementation is made once per plugin object and is returned on
 * every call.
 */
package com.tuya.sdk.config;

import com.tuya.sdk.config.controller.ActivatorController;
import com.tuya.sdk.config.presenter.TuyaDeviceActivatorImpl;
import com.tuya.smart.home.sdk.api.IActivator;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.interior.api.ITuyaDeviceActivatorPlugin;

/**
 * The pairing plugin, registered in PluginManager.
 */
public class TuyaDeviceActivatorPlugin implements ITuyaDeviceActivatorPlugin {
    private final ITuyaDeviceActivator activatorInstance = new TuyaDeviceActivatorImpl();

    @Override
    public IActivator getActivator() {
        return ActivatorController.getInstance();
    }

    @Override
    public ITuyaDeviceActivator getActivatorInstance() {
        return activatorInstance;
    }
}
