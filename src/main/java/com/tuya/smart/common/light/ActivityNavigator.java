package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;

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

    /** Opens the page of the intent; requestCode 0 asks no result. */
    public static void startActivity(Activity activity, Intent intent, int requestCode, boolean finishCurrent) {
        if (requestCode == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        if (finishCurrent) {
            activity.finish();
        }
    }
}
