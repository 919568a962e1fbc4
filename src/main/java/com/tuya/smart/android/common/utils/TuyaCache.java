/*
 * Keeps one process-wide map from key to value, shared through getInstance; ConcurrentHashMap lets
 * threads put and get without locking.
 */
package com.tuya.smart.android.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for this run, by key.
 */
public class TuyaCache {
    private static final TuyaCache INSTANCE = new TuyaCache();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static TuyaCache getInstance() {
        return INSTANCE;
    }

    public void putKey(String key, Object value) {
        values.put(key, value);
    }

    public Object getKey(String key) {
        // A null key answers null instead of reaching ConcurrentHashMap, which throws on null
        // keys.
        return key == null ? null : values.get(key);
    }
}
