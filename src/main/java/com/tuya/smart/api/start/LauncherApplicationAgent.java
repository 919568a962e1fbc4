package com.tuya.smart.api.start;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tuya.smart.android.device.event.ForeGroundStatusModel;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks when the app as a whole comes to the foreground (its first activity
 * starts) or goes to the background (its last started activity stops), and of each activity
 * created or destroyed, and posts each change as a ForeGroundStatusModel on the SDK's event bus.
 * The Application starts it.
 */
public final class LauncherApplicationAgent implements Application.ActivityLifecycleCallbacks {
    private static LauncherApplicationAgent instance;

    private final List<CrossActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private int startedCount;

    public interface CrossActivityLifecycleCallback {

        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    private LauncherApplicationAgent() {
    }

    /**
     * Called once by the Application, before any activity starts.
     */
    public static void init(Application application) {
        instance = new LauncherApplicationAgent();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static LauncherApplicationAgent getInstance() {
        return instance;
    }

    public void registerCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (CrossActivityLifecycleCallback callback : callbacks) {
            callback.onCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            TuyaSdk.getEventBus().post(new ForeGroundStatusModel(true));
            for (CrossActivityLifecycleCallback callback : callbacks) {
                callback.onStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            TuyaSdk.getEventBus().post(new ForeGroundStatusModel(false));
            for (CrossActivityLifecycleCallback callback : callbacks) {
                callback.onStopped(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (CrossActivityLifecycleCallback callback : callbacks) {
            callback.onDestroyed(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
