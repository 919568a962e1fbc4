/*
 * Writes to Android's logcat under the caller's tag at debug, warning or error level.
 */
package com.tuya.smart.common.light;

import android.util.Log;

public final class AppLogger2 {

    private AppLogger2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Short form of error, writing at the same error level.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
