/*
 * Both methods load a drawable from the app's resources with the given context, so the mark
 * follows that context's theme and configuration. Nothing is cached between calls.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tuya.smart.R;

/**
 * The checked and unchecked marks of the authorization cards.
 */
public class CheckBoxIcons {

    public static Drawable getCheckedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.personal_privacy_checked);
    }

    public static Drawable getUncheckedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.personal_privacy_unchecked);
    }
}
