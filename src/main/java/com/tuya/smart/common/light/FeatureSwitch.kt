package com.tuya.smart.common.light

import com.tuya.smart.android.base.utils.PreferencesUtil

/**
 * The app's feature switches; a switch with no stored value gives the bundled default.
 */
object FeatureSwitch {
    @JvmStatic
    fun getValue(key: String, default: String?): String? = PreferencesUtil.getString("feature_$key") ?: default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = PreferencesUtil.getBoolean("feature_$key", default)

    @JvmStatic
    fun isEnabled(key: String, default: Boolean): Boolean = getBoolean(key, default)
}
