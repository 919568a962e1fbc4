/*
 * Builds toasts in two ways. showToast shows a stock text toast at once. makeIconToast puts
 * together a custom centred view and returns the toast unshown, so the caller must call show() on
 * it.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: plain, or with an icon above the text on a background of its own.
 */
public final class SceneToast {

    private SceneToast() {
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static Toast makeIconToast(Context context, String msg, int textColor, int background, int icon, int duration) {
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundResource(background);
        // The icon is set as the top compound drawable, so it sits above the text; passing 0
        // leaves that side empty.
        text.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
