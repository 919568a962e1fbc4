/*
 * A timer task that calls AppRestarter.restartApp with killApp.
 */
package com.tuya.smart.common.light

import java.util.TimerTask

class RestartTask(private val killApp: Boolean) : TimerTask() {
    override fun run() {
        AppRestarter.restartApp(killApp)
    }
}
