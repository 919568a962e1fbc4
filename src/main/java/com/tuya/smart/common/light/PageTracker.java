/*
 * A single shared tracker that hands each event id to the analytics tracker.
 */
package com.tuya.smart.common.light;

public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventId) {
        AnalyticsTracker.trackEvent(eventId);
    }
}
