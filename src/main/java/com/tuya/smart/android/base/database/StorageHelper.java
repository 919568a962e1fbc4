/*
 * Stores booleans, ints and strings under string keys in one private SharedPreferences file,
 * looked up from the app context through ServiceLocator on each call. Writes use apply, so a read
 * right after sees the new value while the disk write runs in the background. The file name
 * differs from PreferencesUtil's, so their keys never mix.
 */
package com.tuya.smart.android.base.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.common.light.ServiceLocator;

/**
 * Small values the app keeps on the device.
 */
public final class StorageHelper {
    private static final String NAME = "storage";

    /**
     * No instances; all access is static.
     */
    private StorageHelper() {
    }

    private static SharedPreferences prefs() {
        return ServiceLocator.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        // A key that was never set reads as false.
        return prefs().getBoolean(key, false);
    }

    public static void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getIntValue(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
