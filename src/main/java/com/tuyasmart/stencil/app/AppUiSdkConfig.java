package com.tuyasmart.stencil.app;

import com.tuya.smart.common.light.AppKeyConfig;

/**
 * Switches of the app's UI kit, from the app's configured values.
 */
public final class AppUiSdkConfig {

    private AppUiSdkConfig() {
    }

    /**
     * True when the app runs its work in the foreground only, so leaving it shows no
     * "running in the background" notice.
     */
    public static boolean isForegroundOnly() {
        return AppKeyConfig.getBoolean("is_foreground_only", false);
    }

    /**
     * True when the home page follows a route back to the page it came from after the family data
     * loaded.
     */
    public static boolean isRouteTracking() {
        return AppKeyConfig.getBoolean("is_route_tracking", false);
    }
}
