package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.OnBleUpgradeListener;

/**
 * The BLE manager of the SDK (TyActivatorDeviceCoreKit.bleManager); its callers add the members they
 * use.
 */
public interface ITuyaBleManager {
    /**
     * Whether the device is connected over BLE now.
     */
    boolean isBleLocalOnline(String devId);

    /**
     * Upgrades the connected device with the firmware file (type 0 the module, 1 the MCU).
     */
    void startBleOta(String uuid, int type, String version, String binPackagePath, OnBleUpgradeListener listener);
}
