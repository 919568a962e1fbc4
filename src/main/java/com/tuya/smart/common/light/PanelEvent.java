package com.tuya.smart.common.light;

import android.os.Bundle;

/**
 * Asks the home page to open the panel of a device or group, with extras for the panel.
 */
public class PanelEvent {
    private final Object target;
    private final Bundle extra;

    public PanelEvent(Object target, Bundle extra) {
        this.target = target;
        this.extra = extra;
    }

    public Object getTarget() {
        return target;
    }

    public Bundle getExtra() {
        return extra;
    }
}
