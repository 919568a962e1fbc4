package com.tuya.smart.common.light;

import android.app.Application;

/**
 * The app's context, from the service registry's Application.
 */
public class MicroContext {

    public static Application getApplication() {
        return AppContextHolder.getApplication();
    }
}
