/*
 * Shows a short toast of the app name plus a running-service tip whenever an activity stops
 * without finishing, once registered for cross-activity lifecycle events. The one shared instance
 * comes from a holder class. Registration happens only through registerIfToastEnabled, which first
 * checks a resource flag and the foreground-only setting.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.Application;

import com.jkzn.R;
import com.tuya.smart.api.start.LauncherApplicationAgent;
import com.tuyasmart.stencil.app.AppUiSdkConfig;

public class BackgroundToastNotifier implements LauncherApplicationAgent.CrossActivityLifecycleCallback {
    public static class InstanceHolder {

        public static final BackgroundToastNotifier INSTANCE = new BackgroundToastNotifier();

        public static BackgroundToastNotifier getInstance() {
            return INSTANCE;
        }
    }


    public static BackgroundToastNotifier getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onStopped(Activity activity) {
        // An activity that is finishing is being closed, not hidden, so no toast is shown for it.
        if (!activity.isFinishing()) {
            String appName = activity.getResources().getString(R.string.app_name);
            ToastUtil2.showShortToast(activity, appName
                    + " " + activity.getResources().getString(R.string.service_running_tips_title));
        }
    }

    @Override
    public void onCreated(Activity activity) {
    }

    @Override
    public void onStarted(Activity activity) {
    }


    @Override
    public void onDestroyed(Activity activity) {
    }

    public void registerIfToastEnabled(Application application) {
        // The flag is looked up by name at runtime, and getIdentifier returns 0 when the app
        // defines no such bool, so a missing resource skips registration instead of throwing.
        int resourceId = application.getResources().getIdentifier("is_app_background_toast", "bool", application.getPackageName());
        if (resourceId > 0 && application.getResources().getBoolean(resourceId)) {
            if (!AppUiSdkConfig.isForegroundOnly()) {
                LauncherApplicationAgent.getInstance().registerCrossActivityLifecycleCallback(this);
            }
        }
    }


}
