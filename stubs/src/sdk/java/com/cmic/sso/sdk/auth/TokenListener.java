package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served): the answer of a
 * request, with the request code it was made with.
 */
public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject info);
}
