package com.tuya.smart.bluemesh.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in: in the mesh module this keeps the phone's Bluetooth mesh connection across the
 * activities. This program holds no mesh connection of its own (its mesh groups and devices go
 * through the cloud and the BLE client), so there is nothing to keep and each callback does nothing.
 */
public class MeshCrossActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
