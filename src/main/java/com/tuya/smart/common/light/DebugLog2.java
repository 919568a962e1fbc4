/*
 * Static wrappers over android.util.Log: info messages are written only while debugEnabled is set,
 * and errors, exceptions and warnings are always written.
 */
package com.tuya.smart.common.light;

import android.util.Log;

public class DebugLog2 {

    /**
     * Off by default.
     */
    public static boolean debugEnabled = false;


    public static void logInfo(String tag, String logInfo) {
        if (debugEnabled) {
            Log.i(tag, logInfo);
        }
    }

    public static void logError(String tag, String logInfo) {
            Log.e(tag, logInfo);
    }

    public static void logException(String tag, String logInfo, Throwable e) {
            Log.e(tag, logInfo, e);
    }

    public static void logWarning(String tag, String logInfo) {
            Log.w(tag, logInfo);
    }
}
