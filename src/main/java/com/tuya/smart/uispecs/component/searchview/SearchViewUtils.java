package com.tuya.smart.uispecs.component.searchview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class SearchViewUtils {
    /**
     * Rounds to the nearest pixel, so 3 dp at density 2.5 gives 7.5, which becomes 8 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Applies the same dp value to all four sides, converted once per side.
     */
    public static void setPaddingDp(View view, int padding){
        view.setPadding(dpToPx(view.getContext(), padding),dpToPx(view.getContext(), padding),dpToPx(view.getContext(), padding),dpToPx(view.getContext(), padding));
    }

    /**
     * Show the software keyboard
     *
     * @param view the focus view
     * @return <code>true</code> if it is supported, <code>false</code> otherwise
     */
    public static boolean showKeyboard(View view) {
        // Returns false when no input method service is available; otherwise the result is
        // whatever showSoftInput reports.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.showSoftInput(view, 0);
        }
        return false;
    }

    /**
     * Reports the size from Display.getSize for the default display of the activity's window.
     */
    public static Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Fade out (visible to transparent) animation for a view
     *
     * @param view     the view to apply the animation
     * @param duration the duration of the animation
     */
    public static void fadeOut(View view, int duration) {
        // Passes no callback, so the view just ends up GONE.
        fadeOutWithCallback(view, duration, null);
    }

    /**
     * Height change and alpha run in parallel, but alpha finishes in half the duration. Equal
     * heights count as shrinking, so the view fades out.
     */
    public static void animateHeightWithFade(final View view, int fromHeight, int toHeight, int duration) {
        //Perform animation
        animateHeight(view,fromHeight,toHeight,duration);

        //Animate fade
        boolean fadeIn = toHeight > fromHeight;
        view.animate().alpha(fadeIn ? 1.0f : 0.0f).setDuration(duration/2).start();
    }

    /**
     * Hide the software keyboard
     *
     * @param view the focus view
     * @return <code>true</code> if it is supported, <code>false</code> otherwise
     */
    public static boolean hideKeyboard(View view) {
        // Uses the view's window token, so the view should be attached for the hide to take
        // effect.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Cross fade (two view at the same time)
     *
     * @param viewIn       the view to fade in
     * @param viewOut      the view to fade out
     * @param fadeDuration the duration of the animation
     */
    public static void crossFade(View viewIn, View viewOut, int fadeDuration) {
        crossFadeWithCallback(viewIn, viewOut, fadeDuration, null);
    }

    /**
     * Both fades start together; the callback is tied only to the fade-out view.
     */
    public static void crossFadeWithCallback(View viewIn, View viewOut, int fadeDuration, AnimationCallback callback) {
        fadeIn(viewIn, fadeDuration);
        fadeOutWithCallback(viewOut, fadeDuration, callback);
    }

    /**
     * Fade in (invisible to visible) animation for an view
     *
     * @param view     the view to apply the animation
     * @param duration the duration of the animation
     */
    public static void fadeIn(View view, int duration) {
        // No delay and no callback; the view becomes VISIBLE once the animation starts.
        fadeInWithDelay(view, duration, 0, null);
    }

    /**
     * Fade out (visible to transparent) animation for an view
     *
     * @param view     the view to apply the animation
     * @param duration the duration of the animation
     */
    public static void fadeOutWithCallback(final View view, int duration, final AnimationCallback callback) {
        // Forces full opacity first so the fade always covers the whole 1 to 0 range, even if a
        // previous fade left it partway.
        view.setAlpha(1f);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        // Stops any running fade on this view so its listener doesn't fire against this one.
        animator.cancel();
        animator.alpha(0f)
                .withLayer() // Activate Hardware Layers during animation
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View v) {
                        // No op.
                    }

                    @Override
                    public void onAnimationEnd(View v) {
                        // Hidden at the end so a transparent view no longer takes space or
                        // touches.
                        view.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View v) {
                        // A cancelled fade-out still ends hidden and fully transparent, the same
                        // as a finished one.
                        view.setVisibility(View.GONE);
                        view.setAlpha(0f);
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }
                });
        // -1 keeps the animator's default duration.
        if (duration != -1) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    public static class AnimationCallback {
        // Stub: calling it throws a NullPointerException.
        public void onFinished() {
            throw null;
        }

        // Stub: calling it throws a NullPointerException.
        public void onCancelled() {
            throw null;
        }
    }

    public static void fadeInWithDelay(final View view, int duration, int delayStartMillis, final AnimationCallback callback) {
        // Starts from transparent; visibility is only switched to VISIBLE in onAnimationStart,
        // after any start delay.
        view.setAlpha(0f);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        animator.cancel();
        animator.setStartDelay(delayStartMillis);
        animator.alpha(1f)
                .withLayer() // Activate Hardware Layers during animation
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View v) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View v) {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View v) {
                        // A cancelled fade-in jumps to fully opaque.
                        view.setAlpha(1f);
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }
                });
        if (duration != -1) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    /**
     * Writes the animated height into the view's LayoutParams each frame, so the view must already
     * have layout params.
     */
    public static void animateHeight(final View view, int fromHeight, int toHeight, int duration) {
        ValueAnimator animation = ValueAnimator.ofInt(fromHeight, toHeight);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        });
        animation.setDuration(duration);
        animation.start();
    }
}
