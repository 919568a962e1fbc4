package com.tuya.smart.common.light;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public final class DrawableSelectorUtil {
    private DrawableSelectorUtil() {
    }

    /**
     * A drawable that shows the selected one while its view is selected, else the normal one.
     */
    public static Drawable createSelector(Context context, int normalResId, int selectedResId) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, selectedResId));
        selector.addState(new int[]{}, ContextCompat.getDrawable(context, normalResId));
        return selector;
    }
}
