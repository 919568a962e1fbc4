package com.tuya.smart.common.light;

import android.content.Context;

/**
 * Opens the help and feedback page for a device or group.
 */
public final class FeedbackHelper {
    private FeedbackHelper() {
    }

    public static void openFeedback(Context context, String devId, String name) {
        UrlRouter.execute(UrlRouter.begin(context, "helpCenter").withString("devId", devId).withString("title", name));
    }
}
