/*
 * Looks up the login service by class name from ServiceManager on every call and forwards
 * login-state queries and logout to it.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.api.loginapi.LoginUserService;

public class LoginUserHelper {

    public static boolean isLoggedIn() {
        // Starts false so a missing login service reads as logged out.
        boolean isLogIn = false;
        LoginUserService loginService = (LoginUserService) ServiceManager.getInstance().getService(LoginUserService.class.getName());
        if (loginService != null) {
            isLogIn = loginService.isLogin();
        }
        return  isLogIn;
    }

    public static void logout(Context context) {
        LoginUserService loginService = (LoginUserService) ServiceManager.getInstance().getService(LoginUserService.class.getName());
        // With no service found, logout does nothing.
        if (loginService != null) {
            loginService.logout(context);
        }
    }
}
