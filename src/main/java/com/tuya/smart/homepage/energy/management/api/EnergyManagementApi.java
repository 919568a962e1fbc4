package com.tuya.smart.homepage.energy.management.api;

import android.app.Activity;

import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;

/**
 * The energy management entrance on the home page.
 */
public interface EnergyManagementApi {
    void start(Activity context);

    void queryEnergy(long timeStampInMillis, EnergyManagementResultListener resultListener);
}
