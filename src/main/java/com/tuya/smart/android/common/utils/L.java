/*
 * Sends tagged messages to the Android log; one shared switch, logStatus, silences only the debug
 * and info levels.
 */
package com.tuya.smart.android.common.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class L {
    private static boolean logStatus = true;

    public static boolean getLogStatus() {
        return logStatus;
    }

    public static void setLogStatus(boolean status) {
        logStatus = status;
    }

    public static void d(String tag, String msg) {
        if (logStatus) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logStatus) {
            Log.i(tag, msg);
        }
    }

    /**
     * Warnings and errors ignore logStatus, so they still reach the system log after
     * setLogStatus(false).
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
