/*
 * Keeps one shared, duplicate-free list of DevicesListener objects behind a lazily created
 * singleton, with every access guarded by the manager's own monitor. Callers register or
 * unregister listeners, and bindHandle lends the whole list to a DevicesListenerHandle while the
 * lock is held.
 */
package com.tuya.smart.homepage.trigger.manager

import com.tuya.smart.common.light.DevicesListener
import com.tuya.smart.homepage.trigger.api.listener.DevicesListenerHandle

class DevicesListenerManager {

    private val listeners: ArrayList<DevicesListener> = arrayListOf()
    /**
     * Locking on the instance itself means any outside code that synchronizes on this manager
     * contends with these methods.
     */
    private val lock = this

    fun hasListeners(): Boolean {
        synchronized(lock) {
            return listeners.isNotEmpty()
        }
    }

    fun addListener(listener: DevicesListener) {
        synchronized(lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: DevicesListener) {
        synchronized(lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }

    fun bindHandle(devicesListenerHandle: DevicesListenerHandle) {
        synchronized(lock) {
            devicesListenerHandle.handle(listeners)
        }
    }

    companion object {

        val instance: DevicesListenerManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DevicesListenerManager() }

    }

}
