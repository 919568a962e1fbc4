/*
 * Wraps one private SharedPreferences file, named by the caller and opened once in the
 * constructor. Typed getters fall back to the caller's default, and putters write with apply. Two
 * managers made with the same name read and write the same values.
 */
package com.tuya.smart.android.base.mmkv.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of small values that outlive the app.
 */
public class MMKVManager {
    /**
     * Held for the manager's life, so every call reuses the same file.
     */
    private final SharedPreferences prefs;

    public MMKVManager(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * After removal, each getter returns the caller's default for that key.
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
