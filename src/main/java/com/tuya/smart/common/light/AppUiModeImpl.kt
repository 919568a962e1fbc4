/*
 * Implements IAppUiMode on top of NightModeManager: each of the three setters stores its theme
 * mode there and then schedules an app restart through AppRestarter. resolveUiMode maps the system
 * dark state to the same values the dark and light setters use and stores it without a restart.
 * Dark mode support is read from a boolean resource.
 */
package com.tuya.smart.common.light

import com.tuya.smart.theme.R
import com.tuya.smart.theme.core.extension.IAppUiMode

class AppUiModeImpl : IAppUiMode {

    override fun setDarkUiMode() {
        NightModeManager.instance.setThemeMode(1)
        AppRestarter.scheduleRestart(true, 100)
    }

    override fun setLightUiMode() {
        NightModeManager.instance.setThemeMode(2)
        AppRestarter.scheduleRestart(true, 100)
    }

    override fun setAutoUiMode() {
        NightModeManager.instance.setThemeMode(3)
        AppRestarter.scheduleRestart(true, 100)
    }

    override fun resolveUiMode(): Int {
        val mode = if (NightModeManager.instance.isSystemDarkMode) {
            1
        } else {
            2
        }
        NightModeManager.instance.setThemeMode(mode)
        return mode
    }

    override fun getUiMode(): Int {
        return NightModeManager.instance.themeMode
    }

    override fun isDarkModeSupported(): Boolean {
        return MicroContext.getApplication().resources.getBoolean(R.bool.is_darkMode_support)
    }

    companion object
}
