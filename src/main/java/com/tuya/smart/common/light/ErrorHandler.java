package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the cloud's error to the user: its message, else its code.
 */
public class ErrorHandler {

    public static void showError(Context context, String errorCode, String errorMsg) {
        Toast.makeText(context, TextUtils.isEmpty(errorMsg) ? errorCode : errorMsg, Toast.LENGTH_SHORT).show();
    }

    public static void handle(Context context, String errorCode, String errorMsg) {
        showError(context, errorCode, errorMsg);
    }
}
