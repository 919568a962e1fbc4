/*
 * Returns a device object for a mesh device id, in two kinds: blue mesh or sig mesh. Also returns
 * the blue mesh client and config and the sig mesh client.
 */
package com.tuya.smart.interior.api;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshClient;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshConfig;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.blemesh.api.ITuyaSigMeshClient;

/**
 * The mesh plugin of the SDK.
 */
public interface ITuyaBlueMeshPlugin {
    ITuyaBlueMeshDevice newBlueMeshDeviceInstance(String devId);

    ITuyaBlueMeshDevice newSigMeshDeviceInstance(String devId);

    ITuyaBlueMeshClient getTuyaBlueMeshClient();

    ITuyaBlueMeshConfig getTuyaBlueMeshConfig();

    ITuyaSigMeshClient getTuyaSigMeshClient();
}
