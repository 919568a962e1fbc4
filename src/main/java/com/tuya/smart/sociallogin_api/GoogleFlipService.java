package com.tuya.smart.sociallogin_api;

import android.app.Activity;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * Sign-in by a third-party flip at launch; true when it took over the launch.
 */
public abstract class GoogleFlipService extends MallLifecycle {

    public abstract boolean handleLaunch(Activity activity);
}
