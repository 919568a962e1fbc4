package com.tuya.smart.common.light;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Loading and tinting drawables.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * A tinted copy; the drawable shared by other views keeps its colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tint(drawable, color);
    }
}
