/*
 * Holds the parameters of one cloud call. The name and version are fixed at construction;
 * everything else is set afterwards. The flags start false and gid starts at 0 until their setters
 * run, so a call that never calls setGid carries gid 0.
 */
package com.tuya.smart.android.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cloud API call: its name and version, the post data, the home (gid) it acts on and whether it
 * needs the user's session.
 */
public class TuyaApiParams {
    private final String apiName;
    private final String apiVersion;
    /**
     * A LinkedHashMap, so the post data keeps the order in which the keys were put; putting an
     * existing key replaces its value but keeps its first position.
     */
    private final Map<String, Object> postData = new LinkedHashMap<>();
    private boolean sessionRequire;
    private boolean throwCache;
    private long gid;

    public TuyaApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public void putPostData(String key, Object value) {
        postData.put(key, value);
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setThrowCache(boolean throwCache) {
        this.throwCache = throwCache;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * Returns the live map, not a copy, so entries put through it are part of this call's post
     * data.
     */
    public Map<String, Object> getPostData() {
        return postData;
    }

    public boolean isSessionRequire() {
        return sessionRequire;
    }

    public boolean isThrowCache() {
        return throwCache;
    }

    public long getGid() {
        return gid;
    }
}
