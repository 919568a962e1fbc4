package com.tuya.smart.common.light;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Page and account checks and settings.
 */
public final class AccountValidator {

    private AccountValidator() {
    }

    /**
     * Colours the status bar; immerse lays the page out behind it; on a light colour its icons are
     * drawn dark.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean immerse, boolean light) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        int flags = immerse ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        window.getDecorView().setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    /**
     * Makes the page full screen behind a transparent status bar when fullScreen is true, else
     * leaves it as it is.
     */
    public static void check(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            setStatusBarColor(activity, Color.TRANSPARENT, true, false);
        }
    }
}
