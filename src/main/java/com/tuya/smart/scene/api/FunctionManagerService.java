package com.tuya.smart.scene.api;

import android.app.Activity;
import android.view.View;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The add menu of the home page (add a device, make a scene ...), shown under a view.
 */
public abstract class FunctionManagerService extends MallLifecycle {
    public abstract void showFunctionMenu(Activity activity, View anchor);
}
