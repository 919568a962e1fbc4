/*
 * Activity lifecycle callback that, while listen is set, waits for the next finishing activity and
 * calls onPanelClose if its exact runtime class name is in the panel list. Each session ends at
 * the first finishing activity, except that one finish from the ignore list is passed over.
 */
package com.tuya.smart.homepage.view.classic.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

class PanelActivityCallback(private val onPanelClose: OnPanelClose) : Application.ActivityLifecycleCallbacks {
    private var ignored = false
    /**
     * Turning listening on clears ignored, so the ignore list may skip one finish again in the new
     * session.
     */
    var listen: Boolean = false
        set(value) {
            field = value
            if (field) {
                ignored = false
            }
        }

    private val panels = arrayListOf(
        "com.tuya.smart.ipc.camera.rnpanel.activity.TYRCTSmartCameraPanelActivity",
        "com.tuya.smart.panel.base.activity.TYRCTSmartPanelActivity"
    )

    private val ignore = arrayListOf(
        "com.tuya.smart.activator.entrance.activity.ActivatorEntranceActivity"
    )

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        if (!listen) return
        // Example with listen on: the ignored activity finishes and is skipped, then a panel
        // activity finishes, so onPanelClose runs and listen turns off; any other finishing
        // activity also ends listening, without the callback.
        if (activity.isFinishing) {
            val message = "finish ${activity::class.java.name}"
            // An ignored activity finishing is skipped only once per listening session
            if (!ignored && ignore.contains(activity::class.java.name)) {
                ignored = true
                return
            }
            if (panels.contains(activity::class.java.name)) onPanelClose.onPanelClose()
            listen = false
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
