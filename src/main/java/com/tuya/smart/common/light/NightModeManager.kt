/*
 * Stores the app theme choice (1 dark, 2 light, 3 follow system) in preferences and applies it
 * through AppCompatDelegate, NightModeConfig and the night bits of the application Resources'
 * uiMode. isSystemDarkMode prefers the Configuration last accepted by applyConfiguration and
 * otherwise reads the application resources, which setNightMode itself rewrites.
 */
package com.tuya.smart.common.light

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

object NightModeManager {

    /**
     * Null until applyConfiguration first accepts a changed configuration; it keeps a copy made
     * with setTo, so later edits to the caller's object do not reach it.
     */
    private var lastConfiguration: Configuration? = null

    /**
     * The stored mode defaults to 2 when nothing has been saved, so a fresh install is light (2),
     * neither dark (1) nor auto (3).
     */
    val themeMode: Int
        get() = PreferenceStore.getInt(AppContextHolder.getApplication(), "ty_theme_current_mode", 2)

    val instance: NightModeManager
        get() = this

    fun isDarkMode(): Boolean = themeMode == 1

    fun isAutoMode(): Boolean = themeMode == 3

    /**
     * Keeps only the night bits, e.g. uiMode 0x21 masked with UI_MODE_NIGHT_MASK (0x30) gives
     * 0x20, which is UI_MODE_NIGHT_YES.
     */
    val isSystemDarkMode: Boolean
        get() {
            if (lastConfiguration != null) {
                return lastConfiguration!!.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
            val resources = AppContextHolder.getApplication().resources
            val configuration = resources.configuration
            return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }

    fun setThemeMode(themeMode: Int) {
        // Any themeMode other than 1 or 3 keeps MODE_NIGHT_NO.
        var mode = AppCompatDelegate.MODE_NIGHT_NO
        // NightModeConfig gets false for mode 1, true for mode 2 or any other value, and for mode
        // 3 the inverse of isSystemDarkMode.
        when (themeMode) {
            1 -> {
                NightModeConfig.setNightMode(false)
                mode = AppCompatDelegate.MODE_NIGHT_YES
            }
            3 -> {
                val isSystemNightMode = !isSystemDarkMode
                NightModeConfig.setNightMode(isSystemNightMode)
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            else -> NightModeConfig.setNightMode(true)
        }
        AppCompatDelegate.setDefaultNightMode(mode)
        // Forces the application resources' night bits to match the chosen mode; for follow-system
        // it uses isSystemDarkMode, which reads those same resources when no configuration has
        // been accepted yet.
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            setNightMode(isSystemDarkMode)
        } else if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            setNightMode(true)
        } else {
            setNightMode(false)
        }
        // Saved last, so themeMode still returns the previous value while the steps above run.
        PreferenceStore.putInt(AppContextHolder.getApplication(), "ty_theme_current_mode", themeMode)
    }


    fun applyConfiguration(newConfig: Configuration?): Boolean {
        var result = false
        // With no stored configuration, a non-null newConfig counts as a change only if its uiMode
        // differs from the current application resources; a null newConfig always returns false
        // and stores nothing.
        if (newConfig == null || lastConfiguration == null) {
            result = newConfig != null
                    && newConfig.uiMode != AppContextHolder.getApplication().resources.configuration.uiMode
        } else if (lastConfiguration!!.uiMode != newConfig.uiMode) {
            result = true
        }
        if (result) {
            lastConfiguration = Configuration()
            lastConfiguration!!.setTo(newConfig!!)
        }
        return result
    }

    fun setNightMode(isSystemNightMode: Boolean) {
        val resources = AppContextHolder.getApplication().resources
        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        configuration.uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        configuration.uiMode = configuration.uiMode or if (isSystemNightMode) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
        resources.updateConfiguration(configuration, displayMetrics)
    }
}
