package com.tuya.smart.common.light;

import com.tuya.smart.statsdk.AnalysisManager;

import java.util.Map;

/**
 * Counts the taps of the panel's "more" page, by the number of the row.
 */
public final class TrackHelper {
    private static final TrackHelper INSTANCE = new TrackHelper();

    private TrackHelper() {
    }

    public static TrackHelper getInstance() {
        return INSTANCE;
    }

    public void track(int event, Map<String, Object> params) {
        AnalysisManager.reportEvent("panel_more_" + event, "Event", params);
    }
}
