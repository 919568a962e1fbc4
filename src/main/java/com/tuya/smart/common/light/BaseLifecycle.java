package com.tuya.smart.common.light;

import android.app.Activity;

/**
 * A part of the home page that is attached to the home Activity.
 */
public abstract class BaseLifecycle {
    public void onAttach(Activity activity) {
    }
}
