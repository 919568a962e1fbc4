/*
 * Keeps one shared ProgressView in a static field. initProgressView replaces it with a new view
 * whose cancel action cancels pending requests. showProgress and setProgress act only when a view
 * exists and the context is non-null and not a finishing Activity. dismissProgress dismisses the
 * view and clears the field, so later shows do nothing until the next init. dismissQuietly
 * dismisses without clearing and ignores any exception.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.tuya.smart.uispecs.component.ProgressView;

public final class ProgressDialogUtil {

    public static ProgressView progressView;

    public static void initProgressView(Context context) {
        progressView = new ProgressView(context);
        // When the user cancels the dialog, RequestCanceller.cancel() is called for pending
        // requests.
        progressView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestCanceller.cancel();
            }
        });
    }

    public static void showProgress(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Skipping a finishing Activity avoids attaching a window to an Activity that is going
            // away.
            if (activity.isFinishing()) {
                return;
            }
        }
        if (progressView != null) {
            progressView.show();
        }

    }

    /**
     * Creates a fresh view and sets its tips and finish listener, but does not show it;
     * showProgress must still be called. The three deprecated int parameters are not used.
     */
    public static void showProgressWithAnimation(Context context,@Deprecated int delay,
                                                 @Deprecated int successTime,
                                                 @Deprecated int failTime,
                                                 String successTips, String failTips,
                                                 ProgressView.OnAnimationFinishListener listener) {
        initProgressView(context);
        progressView.setSuccessTips(successTips);
        progressView.setFailTips(failTips);
        progressView.setOnAnimationFinishListener(listener);
    }

    public static void dismissProgress() {
        if (progressView != null) {
            progressView.dismiss();
            // Clearing the field makes later showProgress and setProgress calls no-ops until
            // initProgressView runs again.
            progressView = null;
        }
    }

    public static void setProgress(Context context, int progress) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    public static void dismissQuietly() {
        try {
            if (progressView != null) {
                progressView.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
