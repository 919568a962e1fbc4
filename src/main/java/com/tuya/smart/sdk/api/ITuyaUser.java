package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.bean.User;

/**
 * The user session.
 */
public interface ITuyaUser {
    User getUser();

    boolean isLogin();

    void saveUser(User user);
}
