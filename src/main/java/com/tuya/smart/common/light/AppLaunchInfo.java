package com.tuya.smart.common.light;

/**
 * When the process started (wall-clock milliseconds), set by the Application.
 */
public final class AppLaunchInfo {
    public static long launchTime;

    private AppLaunchInfo() {
    }
}
