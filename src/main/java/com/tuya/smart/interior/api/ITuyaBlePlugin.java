/*
 * Gives the SDK's BLE controller, beacon manager and BLE manager.
 */
package com.tuya.smart.interior.api;

import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBeaconManager;

/**
 * The BLE plugin of the SDK.
 */
public interface ITuyaBlePlugin {
    ITuyaBleController getTuyaBleController();

    ITuyaBeaconManager getTuyaBeaconManager();

    ITuyaBleManager getTuyaBleManager();
}
