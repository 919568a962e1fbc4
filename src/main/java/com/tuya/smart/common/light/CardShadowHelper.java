package com.tuya.smart.common.light;

import android.os.Build;

import androidx.cardview.widget.CardView;

/**
 * Gives a card the theme's look: its corner radius, and for the shadowed style its elevation and
 * shadow colour.
 */
public final class CardShadowHelper {
    public static final int STYLE_SHADOW = 0;

    private CardShadowHelper() {
    }

    /**
     * The card's background colour, and the theme's card style with the given shadow.
     */
    public static void applyCardStyle(CardView card, int backgroundColor, int radius, int shadowColor, int elevation, int offsetX, int offsetY) {
        card.setCardBackgroundColor(backgroundColor);
        applyShadow(card, ColorUtils2.INSTANCE.cardStyle(), radius, shadowColor, elevation, offsetX, offsetY);
    }

    public static void applyShadow(CardView card, int style, int radius, int shadowColor, int elevation, int offsetX, int offsetY) {
        card.setRadius(radius);
        card.setCardElevation(style == STYLE_SHADOW ? elevation : 0);
        card.setTranslationX(offsetX);
        card.setTranslationY(offsetY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            card.setOutlineSpotShadowColor(shadowColor);
            card.setOutlineAmbientShadowColor(shadowColor);
        }
    }
}
