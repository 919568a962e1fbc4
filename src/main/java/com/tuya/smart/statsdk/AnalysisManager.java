package com.tuya.smart.statsdk;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Reports the app's analytics events. The app has no analytics backend to send them to, so each
 * event is written to the log as "type name {params}".
 */
public final class AnalysisManager {
    public static final String TAG = "AnalysisManager";

    private AnalysisManager() {
    }

    public static void reportEvent(String name, String type, Map<String, Object> params) {
        Log.i(TAG, type + " " + name + " " + (params == null ? "{}" : JSON.toJSONString(params)));
    }
}
