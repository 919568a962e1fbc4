/*
 * Tracks which activities are between start and stop, and reports page-view durations and
 * foreground events to AnalysisManager. Each started activity goes into a static map with its
 * start time and simple class name. When it stops, it is removed and a "PageView" event is
 * reported with its visible time in seconds. An activity that starts when no other is started
 * counts as the app reaching the foreground: the first such start reports startup time, and later
 * ones report a fixed event. A separate counter of created minus destroyed activities notifies
 * SessionTracker when it falls to zero.
 */
package com.tuya.smart.apm.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.tuya.smart.common.light.AppLaunchInfo;
import com.tuya.smart.common.light.SessionTracker;
import com.tuya.smart.statsdk.AnalysisManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StatActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final static String TAG = "StatActivityLifecycleCa";

    /**
     * Keyed by each activity's hashCode(), so two objects with the same hash share one entry; the
     * value pairs the start time in milliseconds with the activity's simple class name.
     */
    public static HashMap<Integer, Pair<Long, String>> sAliveActivityMap = new HashMap<>();
    public final AtomicInteger creationCount = new AtomicInteger();

    /**
     * Number of times the map went from empty to one entry; 0 means the app has not yet reached
     * the foreground in this process.
     */
    public static int count = 0;

    public static void addAliveActivity(Object acitvity) {
        if (acitvity != null) {
            sAliveActivityMap.put(acitvity.hashCode(), new Pair<>(System.currentTimeMillis(), acitvity.getClass().getSimpleName()));
        }
    }

    public static void removeAliveActivity(Object activity) {
        if (activity != null) {
            Pair<Long, String> pair = sAliveActivityMap.remove(activity.hashCode());
            if (pair != null) {
                Long endTime = System.currentTimeMillis();
                // Integer division truncates to whole seconds; e.g. 2500 ms visible gives a
                // duration of 2.
                long duration = (endTime - pair.first) / 1000;
                Map<String, Object> params = new HashMap<>();
                params.put("duration", String.valueOf(duration));
                AnalysisManager.reportEvent(pair.second, "PageView", params);
            }
        }
    }

    private void reportSplashStart() {
        // Time from AppLaunchInfo.launchTime to now; a result of zero or less reports nothing.
        long startTime = System.currentTimeMillis() - AppLaunchInfo.launchTime;
        if (startTime > 0) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("startupTime", startTime);
            AnalysisManager.reportEvent("0b2cca8f89350ce0e83ae38c9a8eda54", "Event", data);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        creationCount.getAndIncrement();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addAliveActivity(activity);
        // Size 1 right after the put means no other activity was between start and stop.
        // Restarting an already tracked activity replaces its entry, so the size does not grow.
        if (sAliveActivityMap.size() == 1) {
            if (count == 0) {
                reportSplashStart();
            } else {
                AnalysisManager.reportEvent("6f38b3c41c4702c6aa51db66520ad3c6", "Event", null);
            }
            count++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        removeAliveActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Reaching zero means every activity counted in onActivityCreated has now been destroyed.
        if (creationCount.decrementAndGet() == 0) {
            SessionTracker.getInstance().onAllActivitiesDestroyed();
        }
    }
}
