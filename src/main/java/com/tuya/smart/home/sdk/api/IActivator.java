package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IBleActivator;
import com.tuya.smart.sdk.api.IMultiModeActivator;

/**
 * Makes the BLE activators: single BLE devices, and BLE+Wi-Fi (multi-mode) devices.
 */
public interface IActivator {
    IBleActivator newBleActivator();

    IMultiModeActivator newMultiModeActivator();
}
