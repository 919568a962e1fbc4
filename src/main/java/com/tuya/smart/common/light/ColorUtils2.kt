package com.tuya.smart.common.light

import android.os.Build

/**
 * The app's theme colours and what the device supports of theming.
 */
object ColorUtils2 {

    @JvmField
    val helper = ThemeHelper()

    class ThemeHelper {
        /**
         * A system dark theme exists from Android 10 on.
         */
        fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
