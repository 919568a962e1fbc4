package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

/**
 * Shows the cloud's error to the user: its message, else its code.
 */
public class ErrorHandler {

    public static void showError(Context context, String errorCode, String errorMsg) {
        ToastUtil2.showShortToast(context, TextUtils.isEmpty(errorMsg) ? errorCode : errorMsg);
    }

    public static void handle(Context context, String errorCode, String errorMsg) {
        showError(context, errorCode, errorMsg);
    }
}
