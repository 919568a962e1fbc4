/*
 * Times each pairing by uuid: configStatStart records the start time, and the first success or
 * fail for that uuid logs the time since then and forgets the entry.
 */
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How long pairings take and how they end, in the log.
 */
public enum BleConfigStatHelper {
    INSTANCE;

    /**
     * Start times keyed by uuid; ConcurrentHashMap rejects null keys, so uuid must not be null.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public void configStatStart(String uuid, int deviceType) {
        startTimes.put(uuid, System.currentTimeMillis());
        L.d("tyble_config_stat", "start " + uuid + " type " + deviceType);
    }

    public void configStatSuccess(int deviceType, String uuid, String productId) {
        L.d("tyble_config_stat", "success " + uuid + " " + productId + " in " + elapsed(uuid) + " ms");
    }

    public void configStatFail(int deviceType, String uuid, String productId, int code, String msg) {
        L.d("tyble_config_stat", "fail " + uuid + " " + productId + " " + code + " " + msg + " after " + elapsed(uuid) + " ms");
    }

    private long elapsed(String uuid) {
        // remove means one start pays for one result: a second result for the same uuid, or one
        // with no start, logs 0 ms.
        Long start = startTimes.remove(uuid);
        return start == null ? 0 : System.currentTimeMillis() - start;
    }
}
