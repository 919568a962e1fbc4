package com.tuya.smart.api.loginapi;

import android.content.Context;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The app's service for the logged-in user.
 */
public abstract class LoginUserService extends MallLifecycle {

    public abstract boolean isLogin();

    public abstract void logout(Context context);
}
