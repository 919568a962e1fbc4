/*
 * Reads the logged-in user from the SDK's user instance and has the cloud check a password for it.
 * The check's success or error, with its code and text, is passed on to the caller's callback
 * unchanged.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * The logged-in account and the cloud's check of its password.
 */
public class PasswordManager extends BaseModel {

    public PasswordManager(Context context, Handler handler) {
        // The context and handler go to BaseModel and are not used here.
        super(context, handler);
    }

    /**
     * The name the account logs in with; null when no one is logged in.
     */
    public String savedAccount() {
        User user = getUser();
        return user == null ? null : user.getUsername();
    }

    public void verifyPassword(String password, final IResultCallback callback) {
        // The outcome comes only through the callback, and callers must not assume which thread it
        // arrives on.
        TuyaHomeSdk.getUserInstance().checkEmailPassword(password, new ICheckAccountCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    /**
     * Reads the user from the SDK each time rather than keeping a copy, so it always reflects the
     * current login.
     */
    public User getUser() {
        return TuyaHomeSdk.getUserInstance().getUser();
    }

    @Override
    public void onDestroy() {
    }
}
