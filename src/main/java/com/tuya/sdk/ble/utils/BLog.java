/*
 * Passes debug, info and error messages with their tags on to the common L logger.
 */
package com.tuya.sdk.ble.utils;

import com.tuya.smart.android.common.utils.L;

/**
 * The BLE service's log.
 */
public class BLog {

    public static void d(String tag, String msg) {
        L.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        L.e(tag, msg);
    }
}
