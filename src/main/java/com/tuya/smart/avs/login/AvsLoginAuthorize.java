/*
 * Singleton that starts a login flow by launching AvsLoginEmptyActivity with the product id,
 * serial number and code challenge as extras. It keeps the caller's listener, to which the result,
 * error and cancel callbacks are later relayed. requestAvsLogin has to run before those callbacks
 * for them to reach anyone. Each request replaces the stored listener, and a callback arriving
 * with no listener is dropped.
 */
package com.tuya.smart.avs.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.avs.api.AvsLoginListener;
import com.tuya.smart.avs.login.ui.AvsLoginEmptyActivity;
import com.tuya.smart.common.light.ActivityNavigator;

public enum AvsLoginAuthorize {
    INSTANCE;

    public AvsLoginListener loginListener;

    private AvsLoginAuthorize() {
    }

    private void startActivity(Context context, Intent intent) {
        // An Activity context goes through ActivityNavigator.launch with 0 and false as its last
        // two arguments; any other context calls startActivity directly.
        if (context instanceof Activity) {
            ActivityNavigator.launch((Activity) context, intent, 0, false);
        } else {
            context.startActivity(intent);
        }
    }

    public void onLoginCancel() {
        if (loginListener != null) {
            loginListener.onLoginCancel();
        }
    }

    public void onLoginError(int errorCode, String errorMsg) {
        String logLog = "onLoginError:  code=" + errorCode + "  msg=" + errorMsg;

        if (loginListener != null) {
            loginListener.onLoginError(errorCode, errorMsg);
        }
    }

    public void onLoginResult(String authCode, String code2, String code3, String code4, String code5) {
        String logLog = "onLoginResult:  authCode=" + authCode + "  redirectUri=" + code2
                + "  clientId=" + code3;

        if (loginListener != null) {
            // Forwards all five values unchanged and in the same order.
            loginListener.onLoginResult(authCode, code2, code3, code4, code5);
        }
    }

    public void requestAvsLogin(Context context, String productID, String deviceID, String challengeCode, AvsLoginListener loginListener) {
        String logLog = "productId=" + productID + "  serialNumber=" + deviceID + "  codeChallenge=" + challengeCode;

        // Stored on the shared instance, so a second request before the first finishes sends both
        // flows' callbacks to the newer listener.
        this.loginListener = loginListener;
        Intent intent = new Intent(context, AvsLoginEmptyActivity.class);
        intent.putExtra("key_avs_login_product_id", productID);
        intent.putExtra("key_avs_login_serial_number", deviceID);
        intent.putExtra("key_avs_login_code_challenge", challengeCode);
        startActivity(context, intent);
    }
}
