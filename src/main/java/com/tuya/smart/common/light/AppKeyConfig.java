package com.tuya.smart.common.light;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's configured values: a value stored on the device overrides the bundled default the
 * caller passes.
 */
public final class AppKeyConfig {
    private static final String NAME = "app_key_config";

    private AppKeyConfig() {
    }

    private static SharedPreferences prefs() {
        return ServiceLocator.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
