package com.tuya.smart.common.light;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the home page keeps on the device.
 */
public final class HomePreferences {
    private static final String NAME = "homepage";

    private HomePreferences() {
    }

    private static SharedPreferences prefs() {
        return ServiceLocator.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
