package com.tuya.smart.common.light;

/**
 * Records a monitoring point through the analytics tracker.
 */
public final class MonitorUtil {

    private MonitorUtil() {
    }

    public static void record(String pointId) {
        AnalyticsTracker.trackEvent(pointId);
    }
}
