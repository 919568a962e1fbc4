package com.tuya.smart.common.light

import com.tuya.smart.android.base.utils.PreferencesUtil

/**
 * Values the app's package configures; a key with no value gives the bundled default.
 */
object PackConfig {
    @JvmStatic
    fun getString(key: String, default: String): String = PreferencesUtil.getString("pack_$key") ?: default
}
