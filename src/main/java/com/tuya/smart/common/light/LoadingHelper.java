package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One modal loading indicator for the whole app: showLoading puts it over the given page,
 * hideLoading takes it away.
 */
public final class LoadingHelper {
    private static Dialog loading;

    private LoadingHelper() {
    }

    public static void showLoading(Context context) {
        hideLoading();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loading = new Dialog(context);
        loading.setContentView(new ProgressBar(context));
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }
}
