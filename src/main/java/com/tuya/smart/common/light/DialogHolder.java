/*
 * Keeps one shared dialog in a static field so any caller can dismiss it. dismissDialog is
 * synchronized on the class, so concurrent calls do not both act on the same reference.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public final class DialogHolder {
    public static Dialog dialog;

    /**
     * Dismisses the dialog unless its activity is finishing or destroyed, then clears the reference.
     */
    public synchronized static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // The dialog's context must be a ContextWrapper, or this cast throws.
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    // isDestroyed exists only from API 17, so older devices check only
                    // isFinishing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    } else {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    dialog.dismiss();
                }
            }
            // Cleared even when no dismiss was made, so the field never keeps a finished
            // activity's dialog.
            dialog = null;
        }
    }
}
