package com.tuya.smart.common.light;

import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;

/**
 * The social sign-in SDKs the app was built with. Amazon's is not part of this build, so there is
 * no Amazon login.
 */
public final class SocialLoginProvider {
    private SocialLoginProvider() {
    }

    public static ITuyaAmazonLogin getAmazonLogin() {
        return null;
    }
}
