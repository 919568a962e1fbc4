/*
 * Returns a view to an untransformed state, with full opacity, unit scale, no translation or
 * rotation and a centred pivot, and clears its animator's interpolator and start delay.
 */
package com.tuya.smart.common.light;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewAnimationResetter {
    public static void resetViewState(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // Integer halves of the measured size, so a height of 101 gives 50; an unmeasured view
        // gets 0.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
