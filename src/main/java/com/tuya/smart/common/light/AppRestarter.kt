/*
 * Restarts the app by relaunching its launcher activity, either at once through restartApp or
 * after a delay through scheduleRestart, which runs RestartTask on a one-shot Timer. With the kill
 * flag set, the current process ends after the relaunch is requested.
 */
package com.tuya.smart.common.light

import android.app.Application
import android.content.Intent
import android.os.Process
import java.util.Timer
import java.util.TimerTask

object AppRestarter {
    fun scheduleRestart(killAppProcess: Boolean, delayTime: Long) {
        val timer = Timer()
        // Each call starts its own Timer, which runs the task once after delayTime milliseconds
        // and is then cancelled.
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    RestartTask(killAppProcess).run()
                } finally {
                    timer.cancel()
                }
            }
        }, delayTime)
    }

    fun restartApp(killProcess: Boolean) {
        val application: Application = AppContextHolder.getApplication()
        val packageManager = application.packageManager
        val packageName = application.packageName
        // This is null when the package has no launcher activity; restartApp then does nothing and
        // does not kill the process.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)

        if (launchIntent != null) {

            // NEW_TASK is needed to start an activity from the Application context, and CLEAR_TASK
            // drops the task's existing activities.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

            application.startActivity(launchIntent)
            
            if (killProcess) {
                Process.killProcess(Process.myPid())
                System.exit(0)
            }
        }
    }
}
