/*
 * Singleton registry of permission-result callbacks that ignores repeated adds of the same
 * callback and removals of unknown ones.
 */
package com.tuya.smart.homepage.trigger.manager

import androidx.core.app.ActivityCompat

class PermissionResultCallbackManager {

    private val callbacks: ArrayList<ActivityCompat.OnRequestPermissionsResultCallback> = arrayListOf()

    fun hasCallbacks(): Boolean {
        return callbacks.isNotEmpty();
    }

    fun removeCallback(listener: ActivityCompat.OnRequestPermissionsResultCallback) {
        if (callbacks.contains(listener)) {
            callbacks.remove(listener)
        }
    }

    fun addCallback(listener: ActivityCompat.OnRequestPermissionsResultCallback) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener)
        }
    }

    /**
     * Returns the backing list itself, so changes made through it alter the registry directly.
     */
    fun getCallbacks(): MutableList<ActivityCompat.OnRequestPermissionsResultCallback> {
        return callbacks
    }

    companion object {

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PermissionResultCallbackManager() }

    }

}
