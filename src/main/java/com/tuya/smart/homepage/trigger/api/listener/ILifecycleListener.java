package com.tuya.smart.homepage.trigger.api.listener;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Hears the home fragment being created and destroyed.
 */
public interface ILifecycleListener {
    void onFragmentCreate(Activity activity, Fragment fragment);

    void onFragmentDestroy(Activity activity, Fragment fragment);
}
