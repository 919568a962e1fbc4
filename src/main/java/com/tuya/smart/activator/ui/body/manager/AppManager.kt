package com.tuya.smart.activator.ui.body.manager

import android.app.Activity

/**
 * The pairing pages open now, in the order they opened.
 */
class AppManager private constructor() {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
