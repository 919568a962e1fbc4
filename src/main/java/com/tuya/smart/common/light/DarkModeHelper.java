/*
 * Switches the status bar icons between dark and light on systems that expose this through vendor
 * fields instead of the public API. Both paths reach those fields by reflection. When a class or
 * field is missing, the error is only logged, so calls have no effect on other devices. The int
 * overload picks the mode from the luminance of the bar colour.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar icons on MIUI and Flyme, which set them through their own window flags; on
 * other systems nothing changes.
 */
public final class DarkModeHelper {
    public static final double LIGHT_LUMINANCE = 0.5;

    private DarkModeHelper() {
    }

    public static void setWindowFlag(Window window, String flagName, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField(flagName).getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as the mask, with the flag itself as the value to set it or 0 to
            // clear it, so only that bit is touched.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
        } catch (ReflectiveOperationException e) {
            AppLogger2.debug("DarkModeHelper", "no MIUI window flag " + flagName);
        }
    }

    public static void setFlymeStatusBarDarkMode(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(params);
            // OR sets the dark-icon bit and AND with its complement clears it, leaving the other
            // vendor bits as they were. The attributes must be set back on the window to take
            // effect.
            meizuFlags.setInt(params, dark ? flags | bit : flags & ~bit);
            activity.getWindow().setAttributes(params);
        } catch (ReflectiveOperationException e) {
            AppLogger2.debug("DarkModeHelper", "no Flyme status bar flag");
        }
    }

    /**
     * Dark icons over a light status bar colour.
     */
    public static void setFlymeStatusBarDarkMode(Activity activity, int statusBarColor) {
        // For example, white has luminance 1.0 and gets dark icons, while black has 0 and keeps
        // light ones.
        setFlymeStatusBarDarkMode(activity, ColorUtils.calculateLuminance(statusBarColor) > LIGHT_LUMINANCE);
    }
}
