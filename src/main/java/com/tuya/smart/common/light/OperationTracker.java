package com.tuya.smart.common.light;

/**
 * Counts the opening of an item's management for the statistics.
 */
public final class OperationTracker {
    private OperationTracker() {
    }

    public static void record() {
        AnalyticsTracker.trackEvent("item_manage");
    }
}
