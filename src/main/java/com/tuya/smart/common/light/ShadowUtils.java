package com.tuya.smart.common.light;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A card look for a view: rounded background and a shadow of the given colour, blur and offset.
 */
public class ShadowUtils {

    public static void setCardShadow(View view, int backgroundColor, int radius, int shadowColor, int blur,
                                     int offsetX, int offsetY) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        view.setBackground(background);
        view.setElevation(blur);
        view.setTranslationX(offsetX);
        view.setOutlineSpotShadowColor(shadowColor);
        view.setOutlineAmbientShadowColor(shadowColor);
        view.setTranslationZ(offsetY);
    }
}
