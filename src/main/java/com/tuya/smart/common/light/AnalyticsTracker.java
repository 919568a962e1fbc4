package com.tuya.smart.common.light;

import com.tuya.smart.statsdk.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void trackEvent(String eventId) {
        AnalysisManager.reportEvent(eventId, "Event", null);
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        AnalysisManager.reportEvent(eventId, "Event", new HashMap<String, Object>(params));
    }
}
