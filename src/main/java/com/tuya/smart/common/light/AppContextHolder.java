/*
 * Forwards every call to ServiceManager or ServiceLocator and keeps no state of its own, so its
 * results are theirs.
 */
package com.tuya.smart.common.light;

import android.app.Application;
import android.content.Context;

/**
 * Another face of {@link ServiceLocator} and {@link ServiceManager}.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static ServiceManager getInstance() {
        return ServiceManager.getInstance();
    }

    /**
     * Looks up a registered service by name through the shared ServiceManager.
     */
    public static MallLifecycle getService(String name) {
        return ServiceManager.getInstance().getService(name);
    }

    public static Application getApplication() {
        return ServiceLocator.getApplication();
    }

    public static Context getAppContext() {
        return ServiceLocator.getAppContext();
    }

    /**
     * Same as getAppContext: both return the application context from ServiceLocator.
     */
    public static Context getContext() {
        return ServiceLocator.getAppContext();
    }
}
