package com.tuya.smart.common.light;

import com.tuya.smart.statsdk.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A use session runs from the app's launch until its last activity is destroyed; its end is
 * reported with its length in whole seconds.
 */
public final class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void onAllActivitiesDestroyed() {
        Map<String, Object> params = new HashMap<>();
        params.put("duration", String.valueOf((System.currentTimeMillis() - AppLaunchInfo.launchTime) / 1000));
        AnalysisManager.reportEvent("session_end", "Event", params);
        AppLaunchInfo.launchTime = System.currentTimeMillis();
    }
}
