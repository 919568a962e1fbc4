package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A Handler (main looper unless given another) whose messages and callbacks never take the app down:
 * an exception thrown while one is handled is logged and dropped.
 */
public class SafeHandler extends Handler {
    private static final String TAG = "SafeHandler";

    public SafeHandler() {
        this(Looper.getMainLooper());
    }

    public SafeHandler(Handler.Callback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "message " + msg.what + " failed", e);
        }
    }
}
