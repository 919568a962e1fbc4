package com.tuya.smart.common.light;

import android.os.Build;

/**
 * Which maker's system the phone runs, for their own status bar rules.
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
