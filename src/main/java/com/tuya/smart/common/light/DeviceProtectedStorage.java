/*
 * Picks a Context backed by device-protected storage, which exists from Android 7.0 (API 24).
 * getDeviceProtectedContext must only run on API 24 or later, and isAtLeastN performs that version
 * check.
 */
package com.tuya.smart.common.light;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 *   DeviceProtectedStorage 统一解决 Android 7.0 的特性.
 *
 */
public final class DeviceProtectedStorage {
    static {
        isAtLeastN();
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @TargetApi(24)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Context getDeviceProtectedContext(Context context) {
        // A context already in device-protected storage is returned as is instead of creating
        // another.
        return context.isDeviceProtectedStorage() ? context : context.createDeviceProtectedStorageContext();
    }
}
