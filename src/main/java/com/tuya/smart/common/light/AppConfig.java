/*
 * Holds app-wide settings in a lazily created singleton. init fills in the app key, secret, ttid
 * and SDK channel, and static fields hold the environment, the application and a fixed user-agent
 * string. Callers get the object through getInstance() and call init(params) before using the
 * getters, which return null until a successful init.
 */
package com.tuya.smart.common.light;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.tuyasmart.stencil.component.webview.config.EnvEnum;

public class AppConfig {

    public static AppConfig instance = null;

    public static EnvEnum environment;

    /**
     * Built once when the class loads, from the fixed version "1.0.0" and the device's Android
     * release, giving for example "HomeApp/1.0.0 For Android/13".
     */
    public static final String userAgent = String.format("HomeApp/%s For Android/%s", "1.0.0", Build.VERSION.RELEASE);

    public static Application application;

    public String appKey;
    public String appSecret;
    public String ttid;
    public String sdkChannel;

    static {
        EnvEnum defaultEnvironment = EnvEnum.ONLINE;
    }

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Null params return false and leave every field unchanged. A null or empty appKey throws
     * NullPointerException before any field is set.
     */
    public boolean init(InitParams params) {
        if (params == null) {
            return false;
        }
        if (TextUtils.isEmpty(params.appKey)) {
            throw new NullPointerException("initParams error, appKey is empty");
        }
        if (TextUtils.isEmpty(params.ttid)) {
            this.ttid = "hybrid@homeapp_android_" + "1.0.0";
        } else {
            this.ttid = params.ttid;
        }
        String appVersion = params.appVersion;
        String appName = params.appName;
        this.appKey = params.appKey;
        String deviceId = params.deviceId;
        this.appSecret = params.appSecret;
        this.sdkChannel = params.sdkChannel;
        return true;
    }


    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static String getEmptyValue() {
        return ("");
    }

    public String getTtid() {
        return ttid;
    }

    public String getAppKey() {
        return appKey;
    }
}
