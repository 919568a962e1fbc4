package com.tuya.smart.common.light;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Compound drawables of a TextView.
 */
public class TextStyleHelper {

    /**
     * Sets the left, top, right and bottom drawables (null for none), each tinted with the given
     * colours.
     */
    public static void setDrawablesWithTint(TextView textView, Drawable[] drawables, ColorStateList tint) {
        Drawable[] tinted = new Drawable[4];
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null) {
                tinted[i] = DrawableCompat.wrap(drawables[i].mutate());
                DrawableCompat.setTintList(tinted[i], tint);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(tinted[0], tinted[1], tinted[2], tinted[3]);
    }
}
