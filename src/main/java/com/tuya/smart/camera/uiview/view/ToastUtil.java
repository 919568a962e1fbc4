/*
 * Shows a string resource as a short toast in the given context.
 */
package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
