/*
 * Reads and writes int settings through FeatureToggle and ignores the context. A stored zero reads
 * back as the supplied default.
 */
package com.tuya.smart.common.light

import android.content.Context

object PreferenceStore {

    fun getInt(context: Context, key: String, defValue: Int): Int {
        val value = FeatureToggle.getInt(key)
        return if (value == 0) defValue else value
    }

    fun putInt(context: Context, key: String, value: Int) {
        FeatureToggle.putInt(key, value)
    }

}
