package com.tuya.smart.theme.core.extension

/**
 * The app's light, dark or system-following look (1 dark, 2 light, 3 auto).
 */
interface IAppUiMode {
    fun setDarkUiMode()

    fun setLightUiMode()

    fun setAutoUiMode()

    fun resolveUiMode(): Int

    fun getUiMode(): Int

    fun isDarkModeSupported(): Boolean
}
