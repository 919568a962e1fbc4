package com.tuya.smart.api.loginapi;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The logged-in user's session.
 */
public abstract class LoginUserService extends MallLifecycle {

    public abstract boolean isLogin();
}
