/*
 * Holds the Application set by init and forwards service lookups to the ServiceManager singleton;
 * until init runs, all three context getters return null.
 */
package com.tuya.smart.common.light;

import android.app.Application;
import android.content.Context;

/**
 * Static face of {@link ServiceManager}, and holder of the Application the start hands in.
 */
public final class ServiceLocator {
    private static Application application;

    private ServiceLocator() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static ServiceManager getInstance() {
        return ServiceManager.getInstance();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(String name) {
        // The cast is unchecked, so asking for the wrong type fails where the caller assigns the
        // result; an unregistered or null name yields null.
        return (T) ServiceManager.getInstance().getService(name);
    }

    public static <T> T findService(String name) {
        return getService(name);
    }
}
