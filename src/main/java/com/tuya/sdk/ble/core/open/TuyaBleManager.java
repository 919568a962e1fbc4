package com.tuya.sdk.ble.core.open;

import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;

import java.util.List;

/**
 * The BLE manager: the home devices paired now join, which devices are reached over BLE, and
 * their firmware upgrades.
 */
public enum TuyaBleManager implements ITuyaBleManager {
    INSTANCE;

    private long homeId;

    /**
     * The home that devices paired now join.
     */
    public void setGId(long homeId) {
        this.homeId = homeId;
    }

    public long getHomeId() {
        return homeId;
    }

    @Override
    public boolean isBleLocalOnline(String devId) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        return controller != null && controller.isPaired();
    }

    /**
     * Each device whose controller this run holds, and that is not logged in now, connects again
     * with the key kept from its pairing.
     */
    @Override
    public void connectBleDevice(List<BleConnectBuilder> builders) {
        for (BleConnectBuilder builder : builders) {
            IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(builder.getDevId());
            if (controller != null && !controller.isPaired()) {
                controller.connect();
            }
        }
    }

    @Override
    public void disconnectBleDevice(String devId) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller != null) {
            controller.disconnectDevice();
        }
    }

    @Override
    public void readBleRssi(String devId, BleRssiListener listener) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller == null || !controller.isPaired()) {
            listener.onResult(false, 0);
            return;
        }
        controller.requestRssi(listener);
    }

    @Override
    public void uploadCacheDataToServer(String devId) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller != null && controller.isPaired()) {
            controller.uploadCache();
        }
    }

    @Override
    public void startBleOta(String uuid, int type, String version, String binPackagePath, OnBleUpgradeListener listener) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(uuid);
        if (controller == null || !controller.isPaired()) {
            listener.onFail("304", "BLE_NOT_CONNECTED");
            return;
        }
        controller.deviceFirmwareUpgrade(binPackagePath, type, version, listener);
    }
}
