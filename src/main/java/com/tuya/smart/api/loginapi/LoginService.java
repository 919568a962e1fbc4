package com.tuya.smart.api.loginapi;

import android.content.Context;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The login module: prepare runs at start, before the first screen.
 */
public abstract class LoginService extends MallLifecycle {

    public abstract void prepare(Context context);
}
