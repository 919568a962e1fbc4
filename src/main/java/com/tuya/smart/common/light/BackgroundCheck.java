package com.tuya.smart.common.light;

import android.os.Build;

import java.io.File;

/**
 * Sees a rooted device: a su binary or a superuser app where Android keeps them, or a system
 * built with test keys. It reads the file system, so it runs off the main thread.
 */
public final class BackgroundCheck {
    private static final String[] ROOT_FILES = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk",
    };

    private BackgroundCheck() {
    }

    public static boolean isDetected() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
