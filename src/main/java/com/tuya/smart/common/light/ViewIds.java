package com.tuya.smart.common.light;

import android.view.View;

/**
 * Ids of the views an immersive window adds behind the status and navigation bars.
 */
public final class ViewIds {
    public static final int statusBarId = View.generateViewId();
    public static final int navigationBarId = View.generateViewId();

    private ViewIds() {
    }
}
