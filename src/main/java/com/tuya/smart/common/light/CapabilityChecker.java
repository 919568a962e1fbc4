package com.tuya.smart.common.light;

import android.content.pm.PackageManager;

/**
 * Whether the device has a microphone for the voice button.
 */
public final class CapabilityChecker {
    private CapabilityChecker() {
    }

    public static boolean isSupported() {
        return ServiceLocator.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
