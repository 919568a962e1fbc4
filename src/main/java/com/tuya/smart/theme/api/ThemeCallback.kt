/*
 * Told when the theme turns dark or light; activity calls may go unhandled.
 */
package com.tuya.smart.theme.api

import android.app.Activity

interface ThemeCallback {

    fun onThemeChanged(isDark: Boolean)

    fun onActivityThemeChanged(activity: Activity, isDark: Boolean) {
    }
}
