/*
 * Gives static, typed access to one private SharedPreferences file, looked up from the app context
 * through ServiceLocator on each call. Each set overload is picked by the Java type of the value
 * and writes with apply. A read right after a write sees the new value, while the disk write
 * happens in the background.
 */
package com.tuya.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.common.light.ServiceLocator;

/**
 * The app's key/value preferences, in one SharedPreferences file.
 */
public final class PreferencesUtil {
    private static final String NAME = "tuya_preferences";

    private PreferencesUtil() {
    }

    private static SharedPreferences prefs() {
        return ServiceLocator.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The overloads share one name, so the argument's type decides how a value is stored: set(key,
     * 5) stores an int and set(key, 5L) a long. Reading a key with a getter of another type throws
     * ClassCastException.
     */
    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Returns a boxed Boolean, false when the key is absent.
     */
    public static Boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static Boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
