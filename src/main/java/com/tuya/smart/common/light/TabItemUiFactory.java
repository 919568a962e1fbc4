/*
 * A single shared factory builds tab indicator content and finds tab icons by resource name at run
 * time. createTabItemUi returns new views on each call: an icon stacked over a centred title. The
 * colour setters turn a normal and selected colour pair into a ColorStateList, so text and icon
 * change colour by view state alone, with no code run on selection.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.tuya.smart.api.tab.bar.ITabItemUi;

/**
 * Makes the indicators of the shell's tabs, and finds a tab's themed icon: a drawable named
 * "tab_icon_" and the icon name, when the app has one.
 */
public final class TabItemUiFactory {
    private static final TabItemUiFactory INSTANCE = new TabItemUiFactory();

    private TabItemUiFactory() {
    }

    public static TabItemUiFactory getInstance() {
        return INSTANCE;
    }

    public Drawable getTabIconDrawable(Context context, String iconName) {
        // The lookup is by name at run time, and getIdentifier returns 0 when no drawable has that
        // name, which becomes null. Example: iconName "home" looks for tab_icon_home in the app's
        // own package.
        int resId = context.getResources().getIdentifier("tab_icon_" + iconName, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public ITabItemUi createTabItemUi(Context context) {
        return new TabItemUi(context);
    }

    private static ColorStateList selectedColors(int normalColor, int selectedColor) {
        // Order matters: a ColorStateList takes the first state set that matches, and the empty
        // set matches every state, so the selected entry must come first or the normal colour
        // would always win.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
    }

    /**
     * Icon over title; both follow the selected state of the indicator.
     */
    private static final class TabItemUi implements ITabItemUi {
        private final LinearLayout contentView;
        private final ImageView icon;
        private final TextView title;

        TabItemUi(Context context) {
            // Each instance owns new views, so it serves one tab only; the icon is added first, so
            // it sits above the title.
            contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            contentView.addView(icon);
            contentView.addView(title);
        }

        @Override
        public void setTitle(int titleResId) {
            title.setText(titleResId);
        }

        @Override
        public void setTitleColor(int normalColor, int selectedColor) {
            title.setTextColor(selectedColors(normalColor, selectedColor));
        }

        @Override
        public void setIconDrawable(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        @Override
        public void setIconColorFilter(int normalColor, int selectedColor) {
            ImageViewCompat.setImageTintList(icon, selectedColors(normalColor, selectedColor));
        }

        @Override
        public View getContentView() {
            return contentView;
        }
    }
}
