package com.tuya.smart.login.sdk.impl;

import android.content.Context;

import com.tuya.sdk.user.TuyaSmartUserCoreManager;
import com.tuya.smart.api.loginapi.LoginUserService;

/**
 * The logged-in user of the SDK's session; made at the start, which restores the session of the
 * last run.
 */
public class LoginUserServiceImpl extends LoginUserService {
    private final TuyaSmartUserCoreManager mUserManager = TuyaSmartUserCoreManager.getInstance();

    @Override
    public boolean isLogin() {
        return mUserManager.isLogin();
    }

    @Override
    public void logout(Context context) {
        mUserManager.removeUser();
    }
}
