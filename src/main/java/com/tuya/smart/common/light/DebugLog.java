/*
 * Keeps one process-wide logging switch in a static field that starts true when the class loads
 * and can be read or changed through the static getter and setter; each log method consults that
 * switch only after both of its strings are non-null.
 */
package com.tuya.smart.common.light;

public final class DebugLog
{
    public static boolean enabled;

    static {
        DebugLog.enabled = true;
    }

    public static boolean getEnabled() {
        return DebugLog.enabled;
    }

    // The logging methods only check their arguments and the flag; nothing is written.
    public static void logDebug(final String s, final String s2) {
        if (s != null && s2 != null && DebugLog.enabled) {
        }
    }

    public static void logError(final String s, final String s2) {
        if (s != null && s2 != null && DebugLog.enabled) {
        }
    }

    public static void logInfo(final String s, final String s2) {
        if (s != null && s2 != null && DebugLog.enabled) {
        }
    }

    public static void logTrace(final String s, final String s2) {
        if (s != null && s2 != null && DebugLog.enabled) {
        }
    }

    public static void logWarn(final String s, final String s2) {
        if (s != null && s2 != null && DebugLog.enabled) {
        }
    }

    /**
     * The flag is shared static state, so a change here applies to every caller at once.
     */
    public static void setEnabled(final boolean enabled) {
        DebugLog.enabled = enabled;
    }
}
