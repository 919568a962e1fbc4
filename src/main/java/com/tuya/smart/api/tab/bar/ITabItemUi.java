package com.tuya.smart.api.tab.bar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The indicator of a tab in the app shell's tab bar: an icon over a title, each with an unselected
 * and a selected colour.
 */
public interface ITabItemUi {
    void setTitle(int titleResId);

    void setTitleColor(int normalColor, int selectedColor);

    void setIconDrawable(Drawable drawable);

    void setIconColorFilter(int normalColor, int selectedColor);

    View getContentView();
}
