package com.tuya.smart.common.light;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;
import com.tuya.smart.sociallogin_api.ITuyaFacebookLogin;
import com.tuya.smart.sociallogin_api.ITuyaTwitterLogin;

/**
 * The third-party sign-ins: Twitter and Facebook when their plug-ins are registered, and the
 * Alexa account link.
 */
public final class SocialLoginProvider {
    private SocialLoginProvider() {
    }

    public static ITuyaTwitterLogin getTwitterLogin() {
        return PluginManager.service(ITuyaTwitterLogin.class);
    }

    public static ITuyaFacebookLogin getFacebookLogin() {
        return PluginManager.service(ITuyaFacebookLogin.class);
    }

    public static ITuyaAmazonLogin getAmazonLogin() {
        return AmazonLoginImpl.getInstance();
    }
}
