/*
 * Watches each activity resume and decides whether to show the exit prompt through Dead. Checks
 * run in order: disabled flag, whitelist, exit-on-root setting with the mute toggle, then
 * detection. A true skipRemind, reverse or tamper result prompts at once. Otherwise a throttled
 * background check runs and stores its result in skipRemind, so a later resume can prompt. Only
 * onActivityResumed has a body.
 */
package com.tuya.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tuya.smart.common.light.AppKeyConfig;
import com.tuya.smart.common.light.BackgroundCheck;
import com.tuya.smart.common.light.BackgroundExecutor;
import com.tuya.smart.common.light.FeatureToggle;
import com.tuya.smart.common.light.ReverseCheck;
import com.tuya.smart.common.light.TamperCheck;
import com.tuya.smart.reverse.R;

public class ExitLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared state, read here and also written by the background task.
     */
    private final Dead dead;

    public ExitLifecycleCallbacks(Dead dead) {
        this.dead = dead;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (Dead.isDisabled(dead)) {
            return;
        }
        String fullName = activity.getClass().getName();
        if (Dead.getWhitelist(dead) != null &&
                !Dead.getWhitelist(dead).contains(fullName)) {
            return;
        }
        final boolean isRootExitApp = AppKeyConfig.getBoolean("is_root_exit_app", activity.getResources().getBoolean(R.bool.is_root_exit_app));
        // The mute toggle applies only when exit on root is off; with it on, muting never stops
        // the prompt.
        if (!isRootExitApp && FeatureToggle.isEnabled("reverse_no_remind").booleanValue()) {
            return;
        }
        if (Dead.isSkipRemind(dead) || ReverseCheck.isDetected() || TamperCheck.isDetected()) {
            Dead.promptExit(dead, activity, isRootExitApp);
        } else {
            // Run the background check at most once per minute
            long now = System.currentTimeMillis();
            // Example: last check at 10,000 ms and now at 50,000 ms gives 40,000, under 60,000, so
            // no new check starts.
            if (now - Dead.getLastRemindTime(dead) < 1000 * 60) {
                return;
            }
            // Stamped before the task runs, so resumes during a slow check do not start another.
            Dead.setLastRemindTime(dead, System.currentTimeMillis());
            BackgroundExecutor.get().execute(new Runnable() {
                @Override
                public void run() {
                    // Nothing is shown from here; the result only prompts on a later resume.
                    Dead.setSkipRemind(dead, BackgroundCheck.isDetected());
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
