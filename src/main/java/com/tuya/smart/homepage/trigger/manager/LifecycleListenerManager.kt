/*
 * Holds a duplicate-free singleton registry of lifecycle listeners. For one fragment lifecycle
 * event, it wraps each listener in its own LifecycleFiltrator, so callers get a list of Filtrator
 * steps to run. Unlike the devices registry, none of these methods take a lock.
 */
package com.tuya.smart.homepage.trigger.manager

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.common.light.LifecycleFiltrator
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener
import com.tuya.smart.homepage.trigger.chain.Filtrator

class LifecycleListenerManager {

    private val listeners: ArrayList<ILifecycleListener> = arrayListOf()

    fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun addListener(listener: ILifecycleListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ILifecycleListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Builds a new list in registration order, one filtrator per listener, all sharing the same
     * activity, fragment and trigger; two listeners give two filtrators, none gives an empty list.
     */
    fun createFiltrators(activity: Activity, fragment: Fragment, trigger: FragmentLifecycleEnum): java.util.ArrayList<Filtrator> {
        val filtrators = arrayListOf<Filtrator>()
        listeners.forEach {
            filtrators.add(LifecycleFiltrator(activity, fragment, it, trigger))
        }
        return filtrators
    }

    companion object {

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LifecycleListenerManager() }

    }
}
