/*
 * Reads, checks and stores the logged-in User, and runs the account calls. These cover tourist
 * sign-up, login and binding, verification codes, phone binding, password reset by phone or email,
 * password checks and common services. The account calls report their results through the callback
 * passed in, while getUser and isLogin answer directly.
 */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.bean.User;

/**
 * The user session.
 */
public interface ITuyaUser {
    User getUser();

    boolean isLogin();

    void saveUser(User user);

    /**
     * The address of one of the app's web pages, e.g. ("faq", "mesh2").
     */
    void queryDomainByBizCodeAndKey(String bizCode, String key, IQurryDomainCallback callback);

    // The account: each call goes to the cloud; logout and tourist calls change the session.
    void logout(ILogoutCallback callback);

    void touristRegisterAndLogin(String countryCode, String userName, IRegisterCallback callback);

    /**
     * Binding a tourist account takes a verification code and a new password, and reports through
     * IBooleanCallback.
     */
    void touristBindWithUserName(String countryCode, String userName, String code, String password, IBooleanCallback callback);

    void touristLogOut(ILogoutCallback callback);

    void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type, IResultCallback callback);

    /**
     * Takes the same userName, region, countryCode and type as sendVerifyCodeWithUserName, plus
     * the code to check.
     */
    void checkCodeWithUserName(String userName, String region, String countryCode, String code, int type, IResultCallback callback);

    void sendBindVerifyCode(String countryCode, String phoneNumber, IResultCallback callback);

    /**
     * Takes the same countryCode and phone as sendBindVerifyCode, plus the code.
     */
    void bindMobile(String countryCode, String phone, String code, IResultCallback callback);

    void resetPhonePassword(String countryCode, String phone, String code, String newPassword, IResetPasswordCallback callback);

    /**
     * The phone and email resets take arguments in the same order, and both report through
     * IResetPasswordCallback.
     */
    void resetEmailPassword(String countryCode, String email, String code, String newPassword, IResetPasswordCallback callback);

    void checkEmailPassword(String password, ICheckAccountCallback callback);

    void getCommonServices(ICommonConfigCallback callback);
}
