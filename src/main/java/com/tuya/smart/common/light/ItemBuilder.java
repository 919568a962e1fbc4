/*
 * Holds the display settings for one item: icon, background, text, text colour, typeface, size,
 * gravity and padding. Chainable setters return this, and plain getters let a view read the values
 * back. The context is used only to resolve string and drawable resources.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class ItemBuilder {
    public Drawable iconDrawable;
    public Drawable background;

    public String text;
    public ColorStateList textColor;
    public Typeface typeface;

    /**
     * Width and height default to wrap-content, minWidth and padding to 0, and gravity to none.
     */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int minWidth;
    public int gravity = Gravity.NO_GRAVITY;
    public int padding;

    public Context context;

    public ItemBuilder(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getWidth() {
        return width;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Replaces any icon drawable with a solid colour drawable. A later setIconDrawable or iconRes
     * overrides it, and the same holds the other way round.
     */
    public ItemBuilder setIconColor(@ColorInt int res) {
        this.iconDrawable = new ColorDrawable(res);
        return this;
    }

    public ItemBuilder setTextColor(@ColorInt int textColor) {
        // Wraps the single colour in a ColorStateList, so every view state uses the same colour.
        this.textColor = ColorStateList.valueOf(textColor);
        return this;
    }

    public ItemBuilder setTextRes(int res) {
        // Resolves the string resource through the stored context at call time, then delegates to
        // setText.
        return setText(context.getString(res));
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public ItemBuilder setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        return this;
    }

    public ItemBuilder iconRes(@DrawableRes int rs) {
        return setIconDrawable(ContextCompat.getDrawable(context, rs));
    }

    public ItemBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ItemBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public int getPadding() {
        return padding;
    }

    public String getText() {
        return text;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public ItemBuilder setText(String text) {
        this.text = text;
        return this;
    }
}
