package com.tuya.smart.android.blemesh.api;

import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMesh;

/**
 * A mesh SDK object handed out by the mesh plugin (TyActivatorDeviceCoreKit).
 */
public interface ITuyaBlueMeshDevice extends ITuyaBlueMesh {
}
