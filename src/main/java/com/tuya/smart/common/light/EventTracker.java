/*
 * Forwards an event id to AnalyticsTracker with no extra parameters.
 */
package com.tuya.smart.common.light;

public final class EventTracker {
    private EventTracker() {
    }

    public static void track(String eventId) {
        AnalyticsTracker.trackEvent(eventId);
    }
}
