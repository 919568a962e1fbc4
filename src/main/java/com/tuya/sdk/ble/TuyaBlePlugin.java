package com.tuya.sdk.ble;

import com.tuya.sdk.ble.core.TuyaBleController;
import com.tuya.sdk.ble.core.beacon.manager.TuyaBeaconManager;
import com.tuya.smart.android.ble.ITuyaBeaconManager;
import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;

/**
 * The BLE plugin: the controller that pairs and talks to BLE devices, and the beacon manager.
 */
public class TuyaBlePlugin implements ITuyaBlePlugin {
    private final ITuyaBleController bleController = new TuyaBleController();
    private final ITuyaBleManager bleManager = new ITuyaBleManager() {
    };

    @Override
    public ITuyaBleController getTuyaBleController() {
        return bleController;
    }

    @Override
    public ITuyaBeaconManager getTuyaBeaconManager() {
        return TuyaBeaconManager.getInstance();
    }

    @Override
    public ITuyaBleManager getTuyaBleManager() {
        return bleManager;
    }
}
