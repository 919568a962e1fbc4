package com.tuya.sdk.ble;

import com.tuya.smart.android.common.utils.L;

/**
 * The BLE steps of pairing, upgrades and big data, in the log.
 */
public class BusinessLog {
    public static final BusinessLog mInstance = new BusinessLog();

    public void saveConfigLog(String mac, String log) {
        L.d("tyble_config", mac + " " + log);
    }

    public void saveUpgradeLog(String mac, String log) {
        L.d("tyble_upgrade", mac + " " + log);
    }

    public void saveBatchLog(String devId, Object data) {
        L.d("tyble_batch", devId + " " + data);
    }
}
