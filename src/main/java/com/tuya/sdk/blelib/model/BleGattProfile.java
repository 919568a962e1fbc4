package com.tuya.sdk.blelib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The services a connected device offers.
 */
public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public List<BleGattService> getServices() {
        return services;
    }
}
