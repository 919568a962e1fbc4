/*
 * Static visibility and click helpers for views; only setOnClickListener tolerates a null view,
 * while show and hide call the view directly.
 */
package com.tuya.smart.uispecs.component.util;

import android.view.View;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
