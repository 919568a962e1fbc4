package com.tuya.smart.common.light;

import android.view.View;

/**
 * Shows and hides views; a null view is ignored.
 */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
