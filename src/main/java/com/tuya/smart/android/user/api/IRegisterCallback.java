package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

/**
 * The new account, logged in, or the cloud's error.
 */
public interface IRegisterCallback {
    void onSuccess(User user);

    void onError(String code, String error);
}
