/*
 * Resets a TextInputLayout's end icon to a bare state. On initialize it removes the icon's click
 * listener, drawable and content description.
 */
package com.tuya.smart.common.light;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputEndIconResetter extends EndIconBehavior {


    public TextInputEndIconResetter(@NonNull TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void initialize() {
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconDrawable(null);
        textInputLayout.setEndIconContentDescription(null);
    }

}
