/*
 * Four drawable ids for Wi-Fi frequency icons. The array is exposed both as a Java static field
 * and as a Kotlin property returning that same array.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.ui.kit.R

//wifi频率icon
@JvmField
val WIFI_FREQ_ICONS = arrayOf(
    R.drawable.config_wifi_wifi_freq1,
    R.drawable.config_wifi_wifi_freq2,
    R.drawable.config_wifi_wifi_freq3,
    R.drawable.config_wifi_wifi_freq4
)

val wifiFreqIcons: Array<Int>
    get() {
        return WIFI_FREQ_ICONS
    }
