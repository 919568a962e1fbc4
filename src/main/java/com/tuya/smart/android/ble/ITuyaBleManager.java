package com.tuya.smart.android.ble;

/**
 * The BLE manager of the SDK (TyActivatorDeviceCoreKit.bleManager); its callers add the members they
 * use.
 */
public interface ITuyaBleManager {
}
