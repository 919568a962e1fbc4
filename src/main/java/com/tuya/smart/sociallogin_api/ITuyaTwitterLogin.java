package com.tuya.smart.sociallogin_api;

import android.app.Activity;

/**
 * Sign-in with a Twitter account, when its plug-in is installed.
 */
public interface ITuyaTwitterLogin {
    Boolean isAvailable(Activity activity);

    void login(Activity activity, String countryCode);
}
