package com.tuya.smart.common.light;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages of the camera's Wi-Fi switch flow, so the flow can close them all at once.
 */
public final class WifiActivityStack {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private WifiActivityStack() {
    }

    public static void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
