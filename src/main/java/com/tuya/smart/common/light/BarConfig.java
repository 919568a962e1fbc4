/*
 * Reads the status bar, action bar and navigation bar sizes once, in the constructor, from the
 * system's dimension resources and the activity theme, and keeps them in final fields. The values
 * reflect the configuration at construction time; a later rotation does not change them.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * The sizes of an Activity's system bars, in pixels, and where its navigation bar is.
 */
public class BarConfig {
    public static final int TABLET_SMALLEST_WIDTH_DP = 600;
    private final int statusBarHeight;
    private final int actionBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean navigationAtBottom;

    public BarConfig(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        statusBarHeight = systemDimension(resources, "status_bar_height");
        TypedValue value = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it to pixels with the display
        // metrics, so 56dp at density 3 gives 168 px; a theme without the attribute gives 0.
        actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)
                ? TypedValue.complexToDimensionPixelSize(value.data, resources.getDisplayMetrics()) : 0;
        // The navigation bar counts as at the bottom on any screen whose smallest width is 600dp
        // or more, or in portrait; a phone in landscape with a smallest width of 360dp gives
        // false.
        navigationAtBottom = configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP
                || configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Picks the height resource by orientation, because the system keeps a separate landscape
        // value.
        navigationBarHeight = systemDimension(resources, configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ? "navigation_bar_height" : "navigation_bar_height_landscape");
        navigationBarWidth = systemDimension(resources, "navigation_bar_width");
    }

    private static int systemDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        // An identifier of 0 means the system has no such resource, so the size is 0 instead of a
        // lookup that would throw Resources.NotFoundException.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    /**
     * Derived from the height alone, so a system without the height resource reports no navigation
     * bar.
     */
    public boolean hasNavigationBar() {
        return navigationBarHeight > 0;
    }

    public boolean isNavigationAtBottom() {
        return navigationAtBottom;
    }
}
