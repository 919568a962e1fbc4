package com.tuya.smart.activator.activation.ui.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tuya.smart.interior.device.bean.CommunicationEnum
import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Waits for a device to come on line over Bluetooth: it looks once a second until the time is up,
 * then tells the callback once whether the device came. Stopping drops the wait and the answer.
 */
class DeviceOnlineCheck {

    interface OnlineCheckCallback {
        fun onCheckResult(online: Boolean)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var check: Runnable? = null

    /**
     * Starts the wait of timeout ms for the device.
     */
    fun start(timeout: Long, deviceBean: DeviceBean, callback: OnlineCheckCallback) {
        stop()
        val end = SystemClock.uptimeMillis() + timeout
        val next = object : Runnable {
            override fun run() {
                val online = deviceBean.getCommunicationOnline(CommunicationEnum.BLE)
                if (online || SystemClock.uptimeMillis() >= end) {
                    check = null
                    callback.onCheckResult(online)
                } else {
                    handler.postDelayed(this, 1000)
                }
            }
        }
        check = next
        handler.post(next)
    }

    /**
     * Stops the wait.
     */
    fun stop() {
        check?.let { handler.removeCallbacks(it) }
        check = null
    }
}
