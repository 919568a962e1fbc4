/*
 * Builds the inset rectangle and inset-wrapped background for a Material alert dialog.
 * getDialogInsets reads four background insets from the MaterialAlertDialog styleable, falling
 * back to the library's dimension resources, and turns start/end into left/right by layout
 * direction. insetDrawable then wraps a background drawable with such a Rect. The two static
 * methods share no state, so callers pass the Rect from the first into the second.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AlertDialogInsets {

    @NonNull
    public static InsetDrawable insetDrawable(
            @Nullable Drawable backgroundDrawable, @NonNull Rect insets) {
        // Each side of the Rect becomes the matching inset of the wrapper; a null background is
        // passed through to InsetDrawable as given.
        return new InsetDrawable(
                backgroundDrawable, insets.left, insets.top, insets.right, insets.bottom);
    }

    @NonNull
    public static Rect getDialogInsets(
            @NonNull Context context, @AttrRes int materialAlertDialogTheme, int inset) {
        // Read dialog attributes
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context, null, R.styleable.MaterialAlertDialog, materialAlertDialogTheme, inset);
        // Each fallback is the library's default dimension, so a theme that omits an attribute
        // still yields a pixel size.
        int backgroundInsetStartFallback =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start);
        int backgroundInsetStart =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetStart, backgroundInsetStartFallback);
        int backgroundInsetTopFallback =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top);
        int backgroundInsetTop =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetTop, backgroundInsetTopFallback);
        int backgroundInsetEndFallback =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end);
        int backgroundInsetEnd =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetEnd, backgroundInsetEndFallback);
        int backgroundInsetBottomFallback =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom);
        int backgroundInsetBottom =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                        backgroundInsetBottomFallback);
        // Recycled only after all four reads; the TypedArray must not be read after this point.
        a.recycle();

        int insetLeft = backgroundInsetStart;
        int insetRight = backgroundInsetEnd;
        // getLayoutDirection exists only from API 17, so older devices always treat start as left
        // and end as right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // In right-to-left layouts start is the right edge: with start 24 and end 16 the Rect
            // gets left 16 and right 24.
            if (context.getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL) {
                insetRight = backgroundInsetStart;
                insetLeft = backgroundInsetEnd;
            }
        }

        // Top and bottom do not depend on layout direction and are used as read.
        return new Rect(insetLeft, backgroundInsetTop, insetRight, backgroundInsetBottom);
    }
}
