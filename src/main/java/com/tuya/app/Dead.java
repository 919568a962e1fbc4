package com.tuya.app;

import android.app.Activity;

import java.util.HashSet;

public class Dead {
    public boolean disabled;
    public boolean skipRemind;
    /**
     * A null set means every activity is checked; otherwise only the listed fully qualified class
     * names.
     */
    public HashSet<String> whitelist;
    /**
     * Wall-clock milliseconds; starts at 0, so the first throttled check always runs.
     */
    public long lastRemindTime;

    /**
     * These static accessors dereference the instance, so a null Dead throws NullPointerException.
     */
    public static boolean isDisabled(Dead dead) {
        return dead.disabled;
    }

    public static boolean isSkipRemind(Dead dead) {
        return dead.skipRemind;
    }

    /**
     * Returns the value just stored, since an assignment expression yields it.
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

    public final void showExitPrompt(final Activity activity, final boolean isRoot) {
        throw null;
    }
}
