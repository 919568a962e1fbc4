/*
 * Sends the user and account requests to the cloud as asynchronous version 1.0 API calls, whose
 * answers are parsed into a User, TokenBean, CommonConfigBean or Boolean for the listener. One
 * private builder turns a flat list of alternating keys and values into the post data and sets
 * whether the call needs a logged-in session. Login, register, tourist register, verify code send
 * and check, password reset and common config go without a session. Logout, tourist bind, the
 * binds, rebind, password check and bind, token and time zone require one.
 */
package com.tuya.sdk.user.business;

import com.tuya.sdk.user.bean.TokenBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;

/**
 * The cloud's user and account API. Passwords go as the Base64 of their MD5.
 */
public class UserBaseBusiness extends Business {

    /**
     * Reads the varargs two at a time: each even index is a key, cast to String, and the next
     * index is its value. For example ("a", 1, "b", "x") puts a=1 and b="x", and the loop stops at
     * i = 4. With an odd count, the last key reaches for index length and throws
     * ArrayIndexOutOfBoundsException, so callers must pass whole pairs.
     */
    private static ApiParams params(String apiName, boolean session, Object... keysAndValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        // Tells the network layer whether the call must carry the logged-in session; the calls
        // made before anyone is logged in pass false.
        params.setSessionRequire(session);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Values keep their own types: the int type and the boolean encrypted go in as they
            // are, not turned into strings.
            params.putPostData((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Runs without a session, since there is none yet; the cloud's answer is parsed into the User
     * handed to the listener.
     */
    public void loginWithPassword(String countryCode, String userName, String passwd, String code, String region,
                                  ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.username.password.login", false, "countryCode", countryCode,
                "userName", userName, "passwd", passwd, "code", code, "region", region), User.class, listener);
    }

    public void register(String countryCode, String userName, String code, String passwd, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.username.register", false, "countryCode", countryCode, "userName", userName,
                "code", code, "passwd", passwd), User.class, listener);
    }

    /**
     * Needs the very session it ends; the listener only learns whether the cloud accepted it.
     */
    public void logout(ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.logout", true), listener);
    }

    public void touristRegister(String countryCode, String userName, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.tourist.register", false, "countryCode", countryCode, "userName", userName),
                User.class, listener);
    }

    /**
     * Takes the same fields as register, but unlike touristRegister and register it runs under the
     * current session.
     */
    public void touristBind(String countryCode, String userName, String code, String passwd, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.tourist.bind", true, "countryCode", countryCode, "userName", userName,
                "code", code, "passwd", passwd), User.class, listener);
    }

    /**
     * type: 1 register, 3 change password, 5 complete info, 7 rebind.
     */
    public void sendVerifyCode(String userName, String region, String countryCode, int type, ResultListener<Boolean> listener) {
        // Goes without a session, so it can serve register and password reset before login.
        // checkCode takes the same userName, region, countryCode and type, plus the code.
        asyncRequestBoolean(params("tuya.m.user.verifycode.send", false, "userName", userName, "region", region,
                "countryCode", countryCode, "type", type), listener);
    }

    public void checkCode(String userName, String region, String countryCode, String code, int type,
                          ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.verifycode.check", false, "userName", userName, "region", region,
                "countryCode", countryCode, "code", code, "type", type), listener);
    }

    /**
     * Unlike sendVerifyCode, it runs under the session, sends the phone or mail under the key
     * userName, and sends no type or region.
     */
    public void sendBindValidateCode(String countryCode, String phoneOrMail, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.bind.verifycode.send", true, "countryCode", countryCode,
                "userName", phoneOrMail), listener);
    }

    public void bindMobile(String countryCode, String phoneNum, String verifyCode, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.mobile.bind", true, "countryCode", countryCode, "mobile", phoneNum,
                "code", verifyCode), listener);
    }

    /**
     * The sid is passed through as given, next to the email and its code.
     */
    public void bindEmail(String countryCode, String email, String code, String sid, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.email.bind", true, "countryCode", countryCode, "email", email,
                "code", code, "sid", sid), listener);
    }

    public void rebindAccount(String countryCode, String userName, String code, String sid, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.account.rebind", true, "countryCode", countryCode, "userName", userName,
                "code", code, "sid", sid), listener);
    }

    /**
     * Runs without a session, so it works for someone who cannot log in; the verification code
     * goes with the new password.
     */
    public void resetPassword(String countryCode, String userName, String code, String passwd, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.password.reset", false, "countryCode", countryCode, "userName", userName,
                "code", code, "passwd", passwd), listener);
    }

    public void checkPassword(String passwd, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.password.check", true, "passwd", passwd), listener);
    }

    /**
     * The token in the answer is the one bindPassword sends back; the TokenBean also carries the
     * modulus and exponent.
     */
    public void requestToken(String uid, ResultListener<TokenBean> listener) {
        asyncRequest(params("tuya.m.user.token.get", true, "uid", uid), TokenBean.class, listener);
    }

    /**
     * The encrypted flag is sent as a boolean next to passwd, so the cloud can tell which form
     * passwd is in.
     */
    public void bindPassword(String uid, String passwd, String token, boolean encrypted, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.password.bind", true, "uid", uid, "passwd", passwd, "token", token,
                "encrypted", encrypted), listener);
    }

    public void updateTimeZone(String timezoneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.timezone.update", true, "timezoneId", timezoneId), listener);
    }

    /**
     * Has no session and no post data, so the common configuration can be fetched before login.
     */
    public void getCommonConfig(ResultListener<CommonConfigBean> listener) {
        asyncRequest(params("tuya.m.app.common.config", false), CommonConfigBean.class, listener);
    }
}
