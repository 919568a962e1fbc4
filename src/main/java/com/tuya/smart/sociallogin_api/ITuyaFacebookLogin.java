package com.tuya.smart.sociallogin_api;

import android.app.Activity;

/**
 * Sign-in with a Facebook account, when its plug-in is installed.
 */
public interface ITuyaFacebookLogin {
    Boolean isAvailable(Activity activity);

    void login(Activity activity, String countryCode);
}
