package com.tuya.smart.common.light;

import android.view.View;

/**
 * Makes a view the voice button: visible, and the listener gets its taps.
 */
public final class SpeechBinder {
    private SpeechBinder() {
    }

    public static void bind(View view, View.OnClickListener listener) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }
}
