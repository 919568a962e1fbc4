package com.tuya.sdk.ble.core.open;

import android.text.TextUtils;
import com.tuya.sdk.ble.core.beacon.activate.TYBeaconConfigController;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.controller.impl.BleDeviceController;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes and keeps the controller of each BLE device.
 */
public class TuyaBleConnectorManager {
    private static final TuyaBleConnectorManager INSTANCE = new TuyaBleConnectorManager();
    /**
     * Config type of a device heard only as a beacon: it pairs by advertising.
     */
    public static final int CONFIG_TYPE_BEACON = 500;

    /**
     * The controllers by the uuid they were made for.
     */
    private final Map<String, IConnectController> controllers = new ConcurrentHashMap<>();

    public static TuyaBleConnectorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the controllers that neither pair, nor are logged in, nor hold a device the app has.
     */
    public void sourceCheck() {
        for (Map.Entry<String, IConnectController> entry : controllers.entrySet()) {
            IConnectController controller = entry.getValue();
            if (!controller.isInConfig() && !controller.isPaired()
                    && ModuleBusiness.INSTANCE.getDeviceBean(controller.getDeviceId()) == null) {
                controllers.remove(entry.getKey(), controller);
            }
        }
    }

    /**
     * The controller of the device with this uuid, made on first use: a beacon heard in a scan
     * pairs by advertising, any other device over GATT.
     */
    public synchronized IConnectController getConnectController(String uuid, int deviceType) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        IConnectController controller = controllers.get(uuid);
        if (controller == null) {
            BLEScanDevBean scanned = DeviceScanCache.INSTANCE.get(uuid);
            if (scanned != null && scanned.configType == CONFIG_TYPE_BEACON) {
                controller = new TYBeaconConfigController();
            } else {
                controller = new BleDeviceController();
            }
            controllers.put(uuid, controller);
        }
        return controller;
    }

    /**
     * The controller made for this uuid, or the one that holds the device with this devId.
     */
    public IConnectController getConnectController(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        IConnectController controller = controllers.get(id);
        if (controller != null) {
            return controller;
        }
        for (IConnectController c : controllers.values()) {
            if (TextUtils.equals(id, c.getDeviceId())) {
                return c;
            }
        }
        return null;
    }
}
