/*
 * Reads and writes booleans, ints and strings in one private SharedPreferences file, opened from
 * the app context on every call. Writes use apply, so they are saved in the background while later
 * reads see the new value at once.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches and small values the app keeps on the device.
 */
public final class FeatureToggle {
    private static final String NAME = "feature_toggle";

    private FeatureToggle() {
    }

    private static SharedPreferences prefs() {
        return ServiceLocator.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the flag boxed; a missing key reads as false, the same as getBoolean.
     */
    public static Boolean isEnabled(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setEnabled(String key, boolean enabled) {
        prefs().edit().putBoolean(key, enabled).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0.
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }
}
