/*
 * Sends one analytics event per view action, keyed by the view's numeric id: "click_<id>" or
 * "check_<id>_<true|false>". A null view sends nothing.
 */
package com.tuya.android.tracker.core;

import android.view.View;

import com.tuya.smart.common.light.AnalyticsTracker;

/**
 * Reports taps on views to the analytics, by the view's id.
 */
public final class ViewTrackerAgent {
    private ViewTrackerAgent() {
    }

    public static void onClick(View view) {
        if (view != null) {
            AnalyticsTracker.trackEvent("click_" + view.getId());
        }
    }

    public static void onCheckedChanged(View view, boolean isChecked) {
        if (view != null) {
            AnalyticsTracker.trackEvent("check_" + view.getId() + "_" + isChecked);
        }
    }
}
