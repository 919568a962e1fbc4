/*
 * Keeps the theme config string and the night flag in a private SharedPreferences file opened from
 * the application context on each call. Writes go through apply, so they reach the disk in the
 * background.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.content.SharedPreferences

/**
 * The theme config (JSON) and the night flag the theme mode maps to, kept on the device.
 */
object NightModeConfig {
    private const val NAME = "ty_theme_config"
    private const val KEY_CONFIG = "ui_theme_config"
    private const val KEY_NIGHT = "night_mode"

    private fun prefs(): SharedPreferences =
        AppContextHolder.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * A new map on each call: version 1 and an empty colors map, in insertion order.
     */
    fun getDefaultConfig(): Map<String, Any> = linkedMapOf("version" to 1, "colors" to linkedMapOf<String, String>())

    fun saveConfig(config: String?, isNightMode: Boolean) {
        // Both values go into one edit, so they are committed together.
        prefs().edit().putString(KEY_CONFIG, config).putBoolean(KEY_NIGHT, isNightMode).apply()
    }

    fun saveNightMode(isNightMode: Boolean) {
        prefs().edit().putBoolean(KEY_NIGHT, isNightMode).apply()
    }

    fun setNightMode(isNightMode: Boolean) {
        // Writes only the flag, like saveNightMode.
        saveNightMode(isNightMode)
    }
}
