/*
 * Model behind the dark-colour-mode setting: every IDarkColorModeModel call is forwarded unchanged
 * to ColorUtils.instance, so the class holds no mode state itself. The companion exposes three
 * fixed string keys through getters.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.com.personal_setting.model.IDarkColorModeModel
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel

class DarkColorModeModel(context: Context, safeHandler: SafeHandler) :
    BaseModel(context, safeHandler),
    IDarkColorModeModel {

    companion object {
        /**
         * Private constants, reachable only through the three getters below, which return them
         * unchanged.
         */
        private val emptyMode = "empty"
        private val darkMode = "dark_mode"
        private val darkModeSwitch = "dark_mode_switch"

        fun getEmptyMode(): String {
            return emptyMode
        }

        fun getDarkMode(): String {
            return darkMode
        }

        fun getDarkModeSwitch(): String {
            return darkModeSwitch
        }
    }

    override fun getColorMode(): Int {
        return ColorUtils.instance.getColorMode()
    }

    override fun enableDarkMode() {
        ColorUtils.instance.enableDarkMode()
    }

    override fun followSystemColorMode() {
        ColorUtils.instance.followSystemColorMode()
    }

    override fun disableDarkMode() {
        ColorUtils.instance.disableDarkMode()
    }

    override fun getSystemColorMode(): Int {
        return ColorUtils.instance.getSystemColorMode()
    }

    /**
     * Left empty because this model holds no listeners or resources of its own.
     */
    override fun onDestroy() {

    }
}
