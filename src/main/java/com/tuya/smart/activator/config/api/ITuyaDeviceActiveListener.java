package com.tuya.smart.activator.config.api;

import java.util.List;

/**
 * Hears of devices that pairing added to the home, or added again.
 */
public interface ITuyaDeviceActiveListener {
    void onDeviceReAdded(String name);

    void onDevicesAdded(List<String> devIds);

    void onDevicesAddedAgain();
}
