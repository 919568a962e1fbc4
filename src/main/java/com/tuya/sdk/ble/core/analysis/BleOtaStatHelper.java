/*
 * Logs the start and the success or failure of a firmware upgrade through one shared instance;
 * unlike the pairing and connection helpers it keeps no start times, so no duration is logged.
 */
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;

/**
 * How firmware upgrades end, in the log.
 */
public class BleOtaStatHelper {
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final BleOtaStatHelper INSTANCE = new BleOtaStatHelper();

    public static BleOtaStatHelper getInstance() {
        return INSTANCE;
    }

    public void otaStatStart(String devId, int deviceType, int type, int mtu) {
        L.d("tyble_ota_stat", "start " + devId + " type " + type + " mtu " + mtu);
    }

    public void otaStatSuccess(String devId, String productId, long size, String version) {
        L.d("tyble_ota_stat", "success " + devId + " " + size + " bytes, version " + version);
    }

    public void otaStatFail(String devId, String productId, String msg, long size, String version) {
        L.d("tyble_ota_stat", "fail " + devId + " " + msg + ", " + size + " bytes, version " + version);
    }
}
