/*
 * Holds the logged-in user in memory and mirrors it into private app preferences as JSON. setUser
 * keeps the in-memory user and the network session id in step. Account calls go through
 * UserBaseBusiness, adapted by listener() to the callback interfaces. After a successful
 * login-type call the user is saved before the caller hears of it. Passwords are hashed with
 * MD5Util.md5AsBase64 before any cloud call, and some calls are delegated to other managers.
 */
package com.tuya.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.user.business.DomainBusiness;
import com.tuya.sdk.user.business.UserBaseBusiness;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaUser;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The user session. The logged-in user is kept in the app's preferences, so a start finds the
 * user of the last run logged in; its session id goes with every cloud call that requires one.
 */
public class TuyaSmartUserCoreManager implements ITuyaUser {
    /**
     * Preference file name and key of the saved user. Changing either makes an upgraded app find
     * no saved user, so it starts logged out.
     */
    private static final String PREFERENCES = "tuya_user";
    private static final String KEY_USER = "user";
    private static TuyaSmartUserCoreManager instance;

    private User mUser;

    /**
     * Synchronized, so concurrent first calls still create one instance and restore the saved user
     * once.
     */
    public static synchronized TuyaSmartUserCoreManager getInstance() {
        if (instance == null) {
            instance = new TuyaSmartUserCoreManager();
        }
        return instance;
    }

    private TuyaSmartUserCoreManager() {
        // Returns null when nothing is saved, leaving the user null and the session unset.
        String json = preferences().getString(KEY_USER, null);
        if (json != null) {
            // Uses setUser, not saveUser, so the stored JSON is only read here, not rewritten.
            setUser(JSON.parseObject(json, User.class));
        }
    }

    private static SharedPreferences preferences() {
        return TuyaBaseSdk.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void setUser(User user) {
        // Both assignments always move together. A null user also clears the network session id,
        // so later calls carry none.
        mUser = user;
        TuyaSmartNetWork.setSessionId(user == null ? null : user.getSid());
    }

    @Override
    public void queryDomainByBizCodeAndKey(String bizCode, String key, IQurryDomainCallback callback) {
        // A new DomainBusiness is made for each query.
        new DomainBusiness().queryDomain(bizCode, key, listener(callback::onSuccess, callback::onError));
    }

    @Override
    public User getUser() {
        return mUser;
    }

    @Override
    public boolean isLogin() {
        // A user with an empty or null sid counts as logged out, even though getUser returns it.
        return mUser != null && !TextUtils.isEmpty(mUser.getSid());
    }

    @Override
    public void saveUser(User user) {
        // Memory and session id change first. apply() writes the preference asynchronously, so the
        // in-memory user is current before the write finishes.
        setUser(user);
        preferences().edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    public void removeUser() {
        setUser(null);
        preferences().edit().remove(KEY_USER).apply();
    }

    // The account: cloud calls of UserBaseBusiness; their answers come on the main looper.
    private final UserBaseBusiness mBusiness = new UserBaseBusiness();

    /**
     * Adapts the two lambdas to the network listener. Failure passes only the error code and
     * message, and success passes only the parsed result.
     */
    private static <T> Business.ResultListener<T> listener(final Consumer<T> success, final BiConsumer<String, String> error) {
        return new Business.ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, T result, String apiName) {
                error.accept(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, T result, String apiName) {
                success.accept(result);
            }
        };
    }

    @Override
    public void logout(final ILogoutCallback callback) {
        // The saved user is removed only after the cloud accepts the logout. On failure the
        // session stays and isLogin remains true.
        mBusiness.logout(listener(ok -> {
            removeUser();
            callback.onSuccess();
        }, callback::onError));
    }

    @Override
    public void touristRegisterAndLogin(String countryCode, String userName, final IRegisterCallback callback) {
        // Saved before the callback, so isLogin and getUser already reflect the new user inside
        // onSuccess.
        mBusiness.touristRegister(countryCode, userName, listener(user -> {
            saveUser(user);
            callback.onSuccess(user);
        }, callback::onError));
    }

    @Override
    public void touristBindWithUserName(String countryCode, String userName, String code, String password,
                                        final IBooleanCallback callback) {
        // The password leaves the device only as its md5AsBase64 hash. The user returned by the
        // cloud replaces the saved tourist.
        mBusiness.touristBind(countryCode, userName, code, MD5Util.md5AsBase64(password), listener(user -> {
            saveUser(user);
            callback.onSuccess();
        }, callback::onError));
    }

    @Override
    public void touristLogOut(ILogoutCallback callback) {
        // A tourist logs out by the same path as any user.
        logout(callback);
    }

    @Override
    public void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type,
                                           IResultCallback callback) {
        // The type value is passed through unchecked.
        mBusiness.sendVerifyCode(userName, region, countryCode, type, listener(ok -> callback.onSuccess(), callback::onError));
    }

    @Override
    public void checkCodeWithUserName(String userName, String region, String countryCode, String code, int type,
                                      IResultCallback callback) {
        mBusiness.checkCode(userName, region, countryCode, code, type, listener(ok -> callback.onSuccess(), callback::onError));
    }

    @Override
    public void sendBindVerifyCode(String countryCode, String phoneNumber, IResultCallback callback) {
        // Delegated unchanged to the general business manager.
        TuyaSmartUserGeneralBusinessManager.getInstance().sendBindVerifyCode(countryCode, phoneNumber, callback);
    }

    @Override
    public void bindMobile(String countryCode, String phone, String code, final IResultCallback callback) {
        TuyaSmartUserGeneralBusinessManager.getInstance().bindMobile(countryCode, phone, code, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess() {
                // The cached user is changed in place and saved again only if one exists. With no
                // user, the cloud success is still reported.
                if (mUser != null) {
                    mUser.setMobile(phone);
                    saveUser(mUser);
                }
                callback.onSuccess();
            }
        });
    }

    @Override
    public void resetPhonePassword(String countryCode, String phone, String code, String newPassword,
                                   IResetPasswordCallback callback) {
        mBusiness.resetPassword(countryCode, phone, code, MD5Util.md5AsBase64(newPassword),
                listener(ok -> callback.onSuccess(), callback::onError));
    }

    @Override
    public void resetEmailPassword(String countryCode, String email, String code, String newPassword,
                                   IResetPasswordCallback callback) {
        // The email goes into the phone slot of the same reset call, so both resets share one
        // cloud request.
        resetPhonePassword(countryCode, email, code, newPassword, callback);
    }

    @Override
    public void checkEmailPassword(String password, ICheckAccountCallback callback) {
        // Only the hashed password is sent for checking.
        mBusiness.checkPassword(MD5Util.md5AsBase64(password), listener(ok -> callback.onSuccess(), callback::onError));
    }

    @Override
    public void getCommonServices(ICommonConfigCallback callback) {
        // Delegated unchanged to the common manager.
        TuyaSmartUserCommonManager.getInstance().getCommonServices(callback);
    }
}
