/*
 * Sends log calls to Android logcat through android.util.Log, using the caller's tag. Debug, info
 * and verbose output appears only while LogConfig.enabled is true. Error and warning calls, with
 * or without a throwable, are always written.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;

import com.tuya.smart.api.logger.ILogger;

@SuppressLint("TuyaLogUse")
public class ConsoleLogger implements ILogger {

    @Override
    public void d(String tag, String msg) {
        if (LogConfig.enabled) {
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * Errors skip the LogConfig.enabled check, so they still reach logcat when debug logging is
     * off.
     */
    @Override
    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        if (LogConfig.enabled) {
            android.util.Log.i(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg) {
        if (LogConfig.enabled) {
            android.util.Log.v(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }


    @Override
    public void e(String tag, String msg, Throwable thr) {
        android.util.Log.e(tag, msg, thr);
    }

    @Override
    public void w(String tag, String msg, Throwable thr) {
        android.util.Log.w(tag, msg, thr);
    }
}
