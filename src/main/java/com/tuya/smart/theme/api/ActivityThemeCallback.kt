/*
 * Tells one activity that the app's theme turned dark or light.
 */
package com.tuya.smart.theme.api

import android.app.Activity

interface ActivityThemeCallback {

    fun onActivityThemeChanged(activity: Activity, isDark: Boolean)
}
