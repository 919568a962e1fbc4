/*
 * Writes BLE analysis events as debug lines under one shared log tag, through static methods that
 * keep no state.
 */
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;
import java.util.Map;

/**
 * Records BLE events in the log.
 */
public class BleAnalysisLogUtil {
    private static final String TAG = "tyble_analysis";

    public static void event(String eventId, Map<String, Object> values) {
        // The map is printed through its toString, and a null map prints as null.
        L.d(TAG, "event " + eventId + " " + values);
    }

    public static void dpsEventRecord(String devId, String dps, boolean fromCloud) {
        // The flag picks the suffix: true appends cloud, false appends local.
        L.d(TAG, "dps " + devId + " " + dps + (fromCloud ? " cloud" : " local"));
    }

    public static void localControlEvent(String devId, String dps) {
        L.d(TAG, "local control " + devId + " " + dps);
    }

    public static void activeEventRecord(String devId) {
        L.d(TAG, "active " + devId);
    }

    public static void removeEventRecord(String devId, boolean success, String msg) {
        L.d(TAG, "remove " + devId + " " + success + " " + msg);
    }
}
