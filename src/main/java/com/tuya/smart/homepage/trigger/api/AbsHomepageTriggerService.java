package com.tuya.smart.homepage.trigger.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.tuya.smart.common.light.BaseLifecycle;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.trigger.api.enums.DeviceTriggerEnum;
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum;
import com.tuya.smart.homepage.trigger.api.enums.TabChangedEnum;
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener;
import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener;

/**
 * Hands the home tab's tab and fragment events on to the parts of the home page that listen.
 */
public abstract class AbsHomepageTriggerService extends MallLifecycle {
    public abstract void registerTabChangedListener(ITabChangedListener listener);

    public abstract void unregisterTabChangedListener(ITabChangedListener listener);

    public abstract void dispatchTabChanged(Activity activity, TabChangedEnum tabChanged);

    public abstract void dispatchFragmentLifecycle(Activity activity, Fragment fragment, FragmentLifecycleEnum lifecycle);

    public abstract void addListener(BaseLifecycle lifecycle);

    public abstract void removeListener(BaseLifecycle lifecycle);

    public abstract void registerLifecycleListener(ILifecycleListener listener);

    public abstract void unregisterLifecycleListener(ILifecycleListener listener);

    /**
     * Tells the home page's parts (addListener) that the current home's devices are loaded.
     */
    public abstract void onTrigger(Activity activity, HomeBean homeBean, DeviceTriggerEnum trigger);
}
