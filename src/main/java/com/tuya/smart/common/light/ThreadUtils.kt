/*
 * Thread helpers: start a named HandlerThread, and test whether the current thread is the main
 * looper's thread.
 */
package com.tuya.smart.common.light

import android.os.HandlerThread
import android.os.Looper

fun startHandlerThread(name: String): HandlerThread {
    val thread = HandlerThread(name)
    thread.start()
    return thread
}

fun isMainThread(): Boolean {
    return Thread.currentThread() == Looper.getMainLooper().thread
}
