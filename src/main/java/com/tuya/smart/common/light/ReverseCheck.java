package com.tuya.smart.common.light;

import android.os.Debug;

/**
 * Sees the app being taken apart while it runs: a debugger attached, or a hooking framework
 * loaded into the process.
 */
public final class ReverseCheck {
    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS$2",
    };

    private ReverseCheck() {
    }

    public static boolean isDetected() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
                // not loaded
            }
        }
        return false;
    }
}
