package com.tuya.smart.common.light;

import com.tuya.smart.statsdk.AnalysisManager;

public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void trackEvent(String eventId) {
        AnalysisManager.reportEvent(eventId, "Event", null);
    }
}
