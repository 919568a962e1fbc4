/*
 * Builds the theme file's path under the app's private files directory; neither the tyTheme folder
 * nor the file is created here.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import java.io.File;

/**
 * Where the theme config is kept: filesDir/tyTheme/ui_theme_config.json.
 */
public final class ThemeStorage {

    private ThemeStorage() {
    }

    public static String getFilePath(Context context) {
        return new File(new File(context.getFilesDir(), "tyTheme"), "ui_theme_config.json").getPath();
    }
}
