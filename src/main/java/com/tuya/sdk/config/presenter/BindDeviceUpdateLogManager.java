/*
 * Holds, for one pairing, three string maps for its start, success and failure records, its start
 * and end times, and two flags. The getters return the live maps themselves, not copies, so
 * callers fill them in place.
 */
package com.tuya.sdk.config.presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The event records of one pairing (start, success, failure) with its times, each sent once.
 */
public class BindDeviceUpdateLogManager {
    /**
     * The same HashMap is returned by getStartLogMap every time; a caller's put lands here.
     */
    private final Map<String, String> startLogMap = new HashMap<>();
    private final Map<String, String> successLogMap = new HashMap<>();
    private final Map<String, String> failureLogMap = new HashMap<>();
    private long configStartTime;
    private long configEndTime;
    /**
     * Plain flags with no logic here: whoever sends the records sets and reads them.
     */
    private boolean hasUpdateSuccess;
    private boolean configFailure;

    /**
     * Returns the field itself, so this manager and all callers share one map.
     */
    public Map<String, String> getStartLogMap() {
        return startLogMap;
    }

    public Map<String, String> getSuccessLogMap() {
        return successLogMap;
    }

    public Map<String, String> getFailureLogMap() {
        return failureLogMap;
    }

    public long getConfigStartTime() {
        return configStartTime;
    }

    public void setConfigStartTime(long configStartTime) {
        this.configStartTime = configStartTime;
    }

    public long getConfigEndTime() {
        return configEndTime;
    }

    public void setConfigEndTime(long configEndTime) {
        this.configEndTime = configEndTime;
    }

    public boolean isHasUpdateSuccess() {
        return hasUpdateSuccess;
    }

    public void setHasUpdateSuccess(boolean hasUpdateSuccess) {
        this.hasUpdateSuccess = hasUpdateSuccess;
    }

    public boolean isConfigFailure() {
        return configFailure;
    }

    public void setConfigFailure(boolean configFailure) {
        this.configFailure = configFailure;
    }
}
