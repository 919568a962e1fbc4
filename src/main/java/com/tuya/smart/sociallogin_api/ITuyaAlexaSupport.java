package com.tuya.smart.sociallogin_api;

/**
 * Whether the app account is linked with Alexa.
 */
public interface ITuyaAlexaSupport {
    void onResult(boolean linked);
}
