package com.tuya.smart.android.network;

import android.content.Context;

import com.tuya.smart.R;
import com.tuya.smart.common.light.ServiceLocator;

import okhttp3.OkHttpClient;

/**
 * The network settings every cloud call shares: the HTTP client, the cloud URL and the session.
 * The URL is the system property {@value #PROPERTY_API_URL} when set, else the cloud_api_url
 * setting of the app's resources.
 */
public final class TuyaSmartNetWork {
    public static final String PROPERTY_API_URL = "tuya.cloud.url";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String sessionId;

    private TuyaSmartNetWork() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static Context getAppContext() {
        return ServiceLocator.getAppContext();
    }

    public static String getApiUrl() {
        String url = System.getProperty(PROPERTY_API_URL);
        return url != null ? url : getAppContext().getString(R.string.cloud_api_url);
    }

    /** The region code of the cloud (the cloud_region setting), which a device being paired is told. */
    public static String getRegion() {
        return getAppContext().getString(R.string.cloud_region);
    }

    /** Session of the logged-in user, sent with the calls that require one; null when logged out. */
    public static void setSessionId(String sid) {
        sessionId = sid;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
