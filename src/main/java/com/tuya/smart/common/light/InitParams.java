package com.tuya.smart.common.light;

/**
 * What the app hands the web container's config at start.
 */
public class InitParams {
    public String appKey;
    public String appSecret;
    public String ttid;
    public String appVersion;
    public String appName;
    public String deviceId;
    public String sdkChannel;
}
