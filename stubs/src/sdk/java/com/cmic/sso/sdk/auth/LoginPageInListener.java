package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served): the login page was
 * shown ("200087") or could not be.
 */
public interface LoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject info);
}
