package com.tuya.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaUser;

/**
 * The user session. The logged-in user is kept in the app's preferences, so a start finds the
 * user of the last run logged in; its session id goes with every cloud call that requires one.
 */
public class TuyaSmartUserCoreManager implements ITuyaUser {
    private static final String PREFERENCES = "tuya_user";
    private static final String KEY_USER = "user";
    private static TuyaSmartUserCoreManager instance;

    private User mUser;

    public static synchronized TuyaSmartUserCoreManager getInstance() {
        if (instance == null) {
            instance = new TuyaSmartUserCoreManager();
        }
        return instance;
    }

    private TuyaSmartUserCoreManager() {
        String json = preferences().getString(KEY_USER, null);
        if (json != null) {
            setUser(JSON.parseObject(json, User.class));
        }
    }

    private static SharedPreferences preferences() {
        return TuyaBaseSdk.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void setUser(User user) {
        mUser = user;
        TuyaSmartNetWork.setSessionId(user == null ? null : user.getSid());
    }

    @Override
    public User getUser() {
        return mUser;
    }

    @Override
    public boolean isLogin() {
        return mUser != null && !TextUtils.isEmpty(mUser.getSid());
    }

    @Override
    public void saveUser(User user) {
        setUser(user);
        preferences().edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    public void removeUser() {
        setUser(null);
        preferences().edit().remove(KEY_USER).apply();
    }
}
