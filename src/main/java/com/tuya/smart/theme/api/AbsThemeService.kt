package com.tuya.smart.theme.api

import com.tuya.smart.common.light.MallLifecycle

/**
 * Keeps the theme callbacks: global ones, and one per activity class name.
 */
abstract class AbsThemeService : MallLifecycle() {

    abstract fun getThemeCallbacks(): List<ThemeCallback>?

    abstract fun getActivityCallbacks(): Map<String, ActivityThemeCallback>?

    abstract fun addThemeCallback(callback: ThemeCallback)
}
