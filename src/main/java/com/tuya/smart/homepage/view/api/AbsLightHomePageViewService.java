/*
 * Declares the contract for the lighting home tab, built on MallLifecycle. Implementations supply
 * the homepage fragment, the list view, the tab indicator and page switching. They also handle
 * device-sort notification and listener registration. Only onTabEnter and onTabLeave have default
 * bodies, both empty.
 */
package com.tuya.smart.homepage.view.api;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.homepage.view.bean.DeviceMoveSortListener;

public abstract class AbsLightHomePageViewService extends MallLifecycle {
    public abstract IHomeListView getFamilyHomeListFragmentView();

    public abstract Fragment getHomepageFragment();

    public abstract View getIndicatorView(Context context);

    @Override
    public abstract void onDestroy();

    public abstract void onMoveSortDevice();

    public abstract void onPageSwitch(int i);

    public abstract void registerOnSortListener(DeviceMoveSortListener deviceMoveSortListener);

    /**
     * Optional hooks: subclasses override them to react when the tab is entered or left, and the
     * base versions do nothing.
     */
    public void onTabEnter(Fragment frag) {
    }

    public void onTabLeave(Fragment frag) {
    }

    public abstract void unRegisterOnSortListener(DeviceMoveSortListener deviceMoveSortListener);

    public abstract void updateFragment(Fragment fragment);
}
