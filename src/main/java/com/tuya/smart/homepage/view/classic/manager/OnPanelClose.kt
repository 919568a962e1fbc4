package com.tuya.smart.homepage.view.classic.manager

/**
 * Told when a device panel that was opened from the home page closes.
 */
interface OnPanelClose {
    fun onPanelClose()
}
