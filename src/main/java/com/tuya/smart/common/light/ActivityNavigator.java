package com.tuya.smart.common.light;

import android.app.Activity;

/**
 * Moves between the app's pages.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /** Closes the page, back to the one below it. */
    public static void back(Activity activity) {
        activity.finish();
    }
}
