/*
 * Reports pages and events to the statistics SDK, tagging each with the kind "Page" or "Event" and
 * with extra values when given.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.statsdk.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    /**
     * A page opened, for the device or group it shows.
     */
    public static void trackPage(String pageId, Object bean) {
        AnalysisManager.reportEvent(pageId, "Page", null);
    }

    public static void trackEvent(String eventId) {
        AnalysisManager.reportEvent(eventId, "Event", null);
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        // Copies the params into a new map of Object values; a null map throws
        // NullPointerException here, so callers with no values use the one-argument form.
        AnalysisManager.reportEvent(eventId, "Event", new HashMap<String, Object>(params));
    }
}
