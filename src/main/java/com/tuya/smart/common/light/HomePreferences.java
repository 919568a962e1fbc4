package com.tuya.smart.common.light;

/**
 * Values the home page keeps on the device, in the one store of {@link FeatureToggle}.
 */
public final class HomePreferences {

    private HomePreferences() {
    }

    public static boolean getBoolean(String key) {
        return FeatureToggle.getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        FeatureToggle.setEnabled(key, value);
    }

    public static String getString(String key) {
        return FeatureToggle.getString(key);
    }

    public static void putString(String key, String value) {
        FeatureToggle.put(key, value);
    }
}
