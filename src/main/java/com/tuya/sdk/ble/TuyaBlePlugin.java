package com.tuya.sdk.ble;

import com.tuya.sdk.ble.core.TuyaBleController;
import com.tuya.sdk.ble.core.beacon.manager.TuyaBeaconManager;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBeaconManager;
import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;

/**
 * The BLE plugin: the controller that pairs and talks to BLE devices, the beacon manager and the
 * BLE manager.
 */
public class TuyaBlePlugin implements ITuyaBlePlugin {
    private final ITuyaBleController bleController = new TuyaBleController();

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
        return TuyaBleManager.INSTANCE;
    }
}
