package com.tuya.smart.android.blemesh.api;

import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder;
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator;

/**
 * Makes the activators of mesh devices; newWifiActivator pairs mesh devices that join the Wi-Fi
 * through a mesh gateway.
 */
public interface ITuyaBlueMeshConfig {
    ITuyaBlueMeshActivator newWifiActivator(TuyaBlueMeshActivatorBuilder builder);
}
