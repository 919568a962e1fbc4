/*
 * Holds one ITuyaBleService for the whole process, created on first use.
 */
package com.tuya.sdk.ble.core.protocol;

import com.tuya.sdk.ble.service.connect.ConnectService;
import com.tuya.smart.android.ble.connect.api.ITuyaBleService;
import com.tuya.smart.sdk.TuyaBaseSdk;

/**
 * The BLE link service the protocol delegates use.
 */
public class TuyaConnectService {
    private static ITuyaBleService service;

    /**
     * synchronized, so that concurrent first calls build a single ConnectService, which is given
     * the SDK application.
     */
    public static synchronized ITuyaBleService getService() {
        if (service == null) {
            service = new ConnectService(TuyaBaseSdk.getApplication());
        }
        return service;
    }
}
