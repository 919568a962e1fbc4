/*
 * One link of the home fragment's trigger chain: it is built for a single lifecycle event and a
 * single listener, and each doFilter call acts on that event only.
 */
package com.tuya.smart.common.light

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener
import com.tuya.smart.homepage.trigger.chain.Filtrator

/**
 * Tells one listener of the home fragment's creation or destruction, then lets the chain go on.
 */
class LifecycleFiltrator(
    private val activity: Activity,
    private val fragment: Fragment,
    private val listener: ILifecycleListener,
    private val trigger: FragmentLifecycleEnum
) : Filtrator {

    override fun doFilter(chain: Filtrator.Chain?) {
        // Events other than create and destroy call no listener but still proceed.
        when (trigger) {
            FragmentLifecycleEnum.ON_CREATE -> listener.onFragmentCreate(activity, fragment)
            FragmentLifecycleEnum.ON_DESTROY -> listener.onFragmentDestroy(activity, fragment)
            else -> {
            }
        }
        // Runs after the listener returns; with a null chain the filtering ends at this link.
        chain?.proceed()
    }
}
