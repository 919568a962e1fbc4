package com.tuya.smart.homepage.trigger.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.tuya.smart.common.light.BaseLifecycle;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum;
import com.tuya.smart.homepage.trigger.api.enums.TabChangedEnum;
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
}
