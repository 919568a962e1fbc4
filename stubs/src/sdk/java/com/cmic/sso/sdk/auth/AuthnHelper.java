package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served). It reads the SIM's
 * number and operator from the phone, shows its own login page ({@link LoginAuthActivity}) with
 * the masked number, and answers the page's choice: a login token ("103000"), or "cancelled"
 * when the user leaves the page. Its own result codes: "103000" success, "200087" page shown,
 * "no_number" when the phone has no readable number, "cancelled".
 */
public class AuthnHelper {
    public static final String RESULT_OK = "103000";
    public static final String PAGE_SHOWN = "200087";
    public static final String NO_NUMBER = "no_number";
    public static final String CANCELLED = "cancelled";

    private static AuthnHelper instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LoginPageInListener pageInListener;
    private TokenListener loginListener;
    private int loginCode;
    LoginAuthActivity page;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    static AuthnHelper getInstance() {
        return instance;
    }

    public void setOverTime(long overTime) {
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    private String number() {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" another or none (by the SIM's MCC+MNC). */
    public JSONObject getNetworkType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = telephony == null ? "" : String.valueOf(telephony.getSimOperator());
        String operator = sim.matches("4600[0247]|46008") ? "1" : sim.matches("4600[169]") ? "2"
                : sim.matches("4600[35]|46011") ? "3" : "0";
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = connectivity == null ? null
                : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        String network = caps == null ? "none" : caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : "mobile";
        return json("operatortype", operator, "networktype", network);
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static String mask(String number) {
        return number.length() < 7 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** The masked number of the SIM, answered on the main thread. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener, int requestCode) {
        String number = number();
        JSONObject info = TextUtils.isEmpty(number) ? json("resultCode", NO_NUMBER)
                : json("resultCode", RESULT_OK, "securityphone", mask(number));
        main.post(() -> listener.onGetTokenComplete(requestCode, info));
    }

    /** Shows the login page; the token (or the cancel) comes when the user chooses there. */
    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        if (TextUtils.isEmpty(number())) {
            main.post(() -> listener.onGetTokenComplete(requestCode, json("resultCode", NO_NUMBER)));
            return;
        }
        loginListener = listener;
        loginCode = requestCode;
        context.startActivity(new Intent(context, LoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void quitAuthActivity() {
        if (page != null) {
            page.finish();
        }
    }

    String maskedNumber() {
        return mask(number());
    }

    void onPageShown(LoginAuthActivity activity) {
        page = activity;
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete(PAGE_SHOWN, json("securityphone", maskedNumber()));
        }
    }

    /** The page's choice: a new token for a login, or a cancel. */
    void onChoice(boolean login) {
        page = null;
        TokenListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onGetTokenComplete(loginCode, login ? json("resultCode", RESULT_OK, "token", UUID.randomUUID().toString())
                    : json("resultCode", CANCELLED));
        }
    }
}
