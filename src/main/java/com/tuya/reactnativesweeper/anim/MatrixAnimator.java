/*
 * Tweens a Matrix from its current nine values to those of another, entry by entry, over 300 ms
 * with a ValueAnimator. Each frame writes the mix into target itself and hands that same object to
 * the listener. end is read once, when animate is called.
 */
package com.tuya.reactnativesweeper.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;

/**
 * Moves a matrix to another one over 300 ms, value by value; the listener hears each step and
 * the end.
 */
public class MatrixAnimator {

    public interface AnimationListener {
        void onAnimationUpdate(Matrix matrix);

        void onAnimationEnd();
    }

    private static final long DURATION_MS = 300L;

    /** Animates target from its values to those of end. */
    public static void animate(final Matrix target, Matrix end, final AnimationListener listener) {
        final float[] from = new float[9];
        final float[] to = new float[9];
        final float[] now = new float[9];
        target.getValues(from);
        end.getValues(to);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                // Linear mix: from 1, to 3 and fraction 0.25 give 1.5.
                now[i] = from[i] + (to[i] - from[i]) * f;
            }
            target.setValues(now);
            listener.onAnimationUpdate(target);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact end values before the last update and the end call, whatever the
                // last frame computed.
                target.setValues(to);
                listener.onAnimationUpdate(target);
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
