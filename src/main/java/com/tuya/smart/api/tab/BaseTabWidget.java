package com.tuya.smart.api.tab;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the shell's tab getters. It keeps the fragment the shell shows for the tab.
 */
public abstract class BaseTabWidget implements ITabGetter, ITabChangeListener {
    private Fragment fragment;

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true when the tab handles the click on its indicator itself.
     */
    public boolean interceptClick(View view) {
        return false;
    }

    @Override
    public void onTabEnter() {
    }

    @Override
    public void onTabLeave() {
    }
}
