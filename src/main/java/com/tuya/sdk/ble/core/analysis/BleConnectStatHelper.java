/*
 * Times connections by uuid: connectStatStart stores the start time, and the first success or fail
 * logs the elapsed milliseconds and drops the entry.
 */
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How long connections take and how they end, in the log.
 */
public enum BleConnectStatHelper {
    INSTANCE;

    /**
     * A second start for the same uuid overwrites the first, so the time counts from the latest
     * start; ConcurrentHashMap rejects null uuids.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public void connectStatStart(String uuid, boolean security, boolean directly) {
        startTimes.put(uuid, System.currentTimeMillis());
        L.d("tyble_connect_stat", "start " + uuid + " security " + security + " directly " + directly);
    }

    public void connectStatSuccess(String uuid, String productId) {
        L.d("tyble_connect_stat", "success " + uuid + " " + productId + " in " + elapsed(uuid) + " ms");
    }

    public void connectStatFail(String uuid, String productId, int code, String msg) {
        L.d("tyble_connect_stat", "fail " + uuid + " " + productId + " " + code + " " + msg + " after " + elapsed(uuid) + " ms");
    }

    private long elapsed(String uuid) {
        // A missing start time yields 0 ms rather than an error.
        Long start = startTimes.remove(uuid);
        return start == null ? 0 : System.currentTimeMillis() - start;
    }
}
