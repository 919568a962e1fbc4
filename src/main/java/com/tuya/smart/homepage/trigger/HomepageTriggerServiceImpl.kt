/*
 * Passes the home page's events to three singleton managers: tab listeners, fragment lifecycle
 * listeners and listeners of the home's devices. Register and remove calls only change the
 * managers' lists, and the dispatch methods read them back. A fragment lifecycle event runs as a
 * FiltratorChain built by the lifecycle manager, so each filtrator decides whether the later ones
 * run. A device trigger is handed to the devices manager as a handle to run over its listeners.
 */
package com.tuya.smart.homepage.trigger

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.common.light.BaseLifecycle
import com.tuya.smart.common.light.HomeActivityLifecycle
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.tuya.smart.homepage.trigger.api.enums.DeviceTriggerEnum
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.api.enums.TabChangedEnum
import com.tuya.smart.homepage.trigger.api.listener.DevicesListenerHandle
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener
import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener
import com.tuya.smart.homepage.trigger.chain.FiltratorChain
import com.tuya.smart.homepage.trigger.manager.DevicesListenerManager
import com.tuya.smart.homepage.trigger.manager.LifecycleListenerManager
import com.tuya.smart.homepage.trigger.manager.TabChangedListenerManager

/**
 * Keeps the home page's listeners in the trigger managers and tells them of tab changes, of the
 * home fragment's lifecycle and of the home's devices being loaded.
 */
class HomepageTriggerServiceImpl : AbsHomepageTriggerService() {

    override fun registerTabChangedListener(listener: ITabChangedListener) {
        TabChangedListenerManager.instance.addListener(listener)
    }

    override fun unregisterTabChangedListener(listener: ITabChangedListener) {
        TabChangedListenerManager.instance.removeListener(listener)
    }

    override fun dispatchTabChanged(activity: Activity?, tabChanged: TabChangedEnum) {
        // a copy, so a listener may unregister itself while it is told
        ArrayList(TabChangedListenerManager.instance.getListeners()).forEach {
            // Any value but ENTER is treated as leaving. The enum has only ENTER and LEAVE.
            if (tabChanged == TabChangedEnum.ENTER) it.onTabEnter(activity) else it.onTabLeave(activity)
        }
    }

    override fun dispatchFragmentLifecycle(activity: Activity?, fragment: Fragment, lifecycle: FragmentLifecycleEnum) {
        // a fragment no longer attached has no activity to tell of
        activity ?: return
        // The chain starts at its first filtrator, and each later one runs only if the one before
        // calls proceed. An empty list does nothing.
        FiltratorChain(LifecycleListenerManager.instance.createFiltrators(activity, fragment, lifecycle)).proceed()
    }

    override fun registerLifecycleListener(listener: ILifecycleListener) {
        LifecycleListenerManager.instance.addListener(listener)
    }

    override fun unregisterLifecycleListener(listener: ILifecycleListener) {
        LifecycleListenerManager.instance.removeListener(listener)
    }

    override fun addListener(lifecycle: BaseLifecycle) {
        DevicesListenerManager.instance.addListener(lifecycle)
    }

    override fun removeListener(lifecycle: BaseLifecycle) {
        DevicesListenerManager.instance.removeListener(lifecycle)
    }

    /**
     * The trigger value does not change what happens: every call attaches all device listeners.
     */
    override fun onTrigger(activity: Activity, homeBean: HomeBean, trigger: DeviceTriggerEnum) {
        DevicesListenerManager.instance.bindHandle(object : DevicesListenerHandle {
            override fun handle(listeners: List<BaseLifecycle>) {
                // Copied so a listener may remove itself while it is told. HomeActivityLifecycle
                // listeners get the activity and the loaded home; the others get only the
                // activity.
                ArrayList(listeners).forEach {
                    if (it is HomeActivityLifecycle) it.attachHome(activity, homeBean) else it.onAttach(activity)
                }
            }
        })
    }
}
