package com.tuya.sdk.ble.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.sdk.TuyaBaseSdk;

/**
 * Small values kept per device uuid (the device's firmware version, its last update time).
 */
public enum DataKV {
    INSTANCE;

    private SharedPreferences prefs() {
        return TuyaBaseSdk.getApplication().getSharedPreferences("tuya_ble_data_kv", Context.MODE_PRIVATE);
    }

    public void saveV(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void saveUpdateTime(String key, long time) {
        prefs().edit().putLong(key, time).apply();
    }
}
