/*
 * Holds the shared state for the exit reminder and shows its dialog. Static accessors let
 * ExitLifecycleCallbacks read every field and write skipRemind and lastRemindTime. showExitPrompt
 * builds a non-cancelable AlertDialog from string resources.
 */
package com.tuya.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tuya.smart.common.light.FeatureToggle;
import com.tuya.smart.reverse.R;

import java.util.HashSet;

public class Dead {
    /**
     * When true, onActivityResumed returns before any check runs.
     */
    public boolean disabled;
    /**
     * Set from BackgroundCheck's result on an executor thread; when true, the next qualifying
     * resume prompts at once.
     */
    public boolean skipRemind;
    /**
     * Full class names of activities that may prompt; null lets every activity qualify.
     */
    public HashSet<String> whitelist;
    /**
     * Millis of the last background check start; 0 until set, so the first check runs at once.
     */
    public long lastRemindTime;

    public static boolean isDisabled(Dead dead) {
        return dead.disabled;
    }

    public static boolean isSkipRemind(Dead dead) {
        return dead.skipRemind;
    }

    /**
     * Returns the value just assigned, as a Java assignment expression does.
     */
    public static boolean setSkipRemind(Dead dead, boolean skipRemind) {
        return dead.skipRemind = skipRemind;
    }

    public static HashSet getWhitelist(Dead dead) {
        return dead.whitelist;
    }

    public static long getLastRemindTime(Dead dead) {
        return dead.lastRemindTime;
    }

    public static long setLastRemindTime(Dead dead, long lastRemindTime) {
        return dead.lastRemindTime = lastRemindTime;
    }

    public static void promptExit(Dead dead, Activity activity, boolean isRoot) {
        dead.showExitPrompt(activity, isRoot);
    }

    /**
     * Tells the user the app runs in an unsafe environment. When isRoot (the app exits on such
     * a device), the only way on is to quit; otherwise the user may go on, or mute the reminder.
     */
    public final void showExitPrompt(final Activity activity, final boolean isRoot) {
        // Skips activities already finishing, since the dialog would be tied to their window.
        if (activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back or outside taps cannot dismiss it; a button must be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.reverse_exit_title)
                .setMessage(isRoot ? R.string.reverse_exit_root_message : R.string.reverse_exit_message)
                .setCancelable(false)
                .setPositiveButton(R.string.reverse_exit_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity.
                        activity.finishAffinity();
                    }
                });
        if (!isRoot) {
            builder.setNegativeButton(R.string.reverse_exit_continue, null)
                    .setNeutralButton(R.string.reverse_exit_no_remind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the mute flag that ExitLifecycleCallbacks checks before
                            // prompting.
                            FeatureToggle.setEnabled("reverse_no_remind", true);
                        }
                    });
        }
        builder.show();
    }
}
