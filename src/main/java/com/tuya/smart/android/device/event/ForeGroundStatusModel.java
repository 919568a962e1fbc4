package com.tuya.smart.android.device.event;

/**
 * Posted on the SDK's event bus when the app as a whole comes to the foreground or goes to the
 * background.
 */
public class ForeGroundStatusModel {
    private final boolean foreground;

    public ForeGroundStatusModel(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
