package com.tuya.smart.common.light;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Sees a repackaged app: one built debuggable runs with the debuggable flag set.
 */
public final class TamperCheck {

    private TamperCheck() {
    }

    public static boolean isDetected() {
        Context context = ServiceLocator.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
