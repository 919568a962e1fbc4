package com.tuya.smart.android.blemesh.api;

/**
 * A mesh SDK object handed out by the mesh plugin (TyActivatorDeviceCoreKit); its callers add the
 * members they use.
 */
public interface ITuyaBlueMeshDevice {
}
