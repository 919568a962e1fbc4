/*
 * Runs a block on the main thread, directly if already there, otherwise posted to a lazily created
 * main-looper Handler.
 */
package com.tuya.smart.activator.ui.kit.utils

import android.os.Handler
import android.os.Looper

val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

public fun runOnMainThread(action: () -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        action()
    } else {
        mHandler.post(action)
    }
}
