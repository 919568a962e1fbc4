/*
 * Singleton, duplicate-free registry of tab-change listeners with add, remove and lookup.
 */
package com.tuya.smart.homepage.trigger.manager

import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener

class TabChangedListenerManager {

    private val listeners: ArrayList<ITabChangedListener> = arrayListOf()

    fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun removeListener(listener: ITabChangedListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun addListener(listener: ITabChangedListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * The returned List is the live backing list seen through a read-only type, so it still
     * reflects later adds and removes.
     */
    fun getListeners(): List<ITabChangedListener> {
        return listeners
    }

    companion object {

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TabChangedListenerManager() }

    }

}
