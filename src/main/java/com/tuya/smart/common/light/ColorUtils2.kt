package com.tuya.smart.common.light

import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import com.tuya.smart.R

/**
 * The app's theme colours and what the device supports of theming.
 */
object ColorUtils2 {

    @JvmField
    val helper = ThemeHelper()

    /**
     * The theme's main colours, from the app's colour resources.
     */
    @JvmField
    val colorTheme = ColorTheme()

    fun getPalette(): Palette = Palette()

    fun themeColors(): Palette = Palette()

    /**
     * The theme's cards: shadowed, with round corners and round Bluetooth tags.
     */
    fun cardStyle(): Int = CardShadowHelper.STYLE_SHADOW

    fun isRectangleStyle(): Boolean = false

    class ColorTheme {
        fun getPrimaryColor(): Int = color(R.color.ty_theme_color_m1)

        fun getPalette(): Palette = Palette()
    }

    class Palette {
        fun getSelectedColor(): Int = color(R.color.ty_theme_color_m1)

        fun getTextColor(): Int = color(R.color.uispecs_text_color_title)

        fun titleColor(): Int = getTextColor()

        fun getDisabledTextColor(): Int = color(R.color.uispecs_text_color_title_second)
    }

    /**
     * The colour of a group list's add/remove icon in one state.
     */
    class StateColor(private val resId: Int) {
        fun getColor(): Int = color(resId)
    }

    @JvmStatic
    fun getCheckedColor() = StateColor(R.color.group_checked)

    @JvmStatic
    fun getCheckedOfflineColor() = StateColor(R.color.group_checked_offline)

    @JvmStatic
    fun getAddColor() = StateColor(R.color.group_add)

    @JvmStatic
    fun getNotAddOfflineColor() = StateColor(R.color.group_add_offline)

    /**
     * The theme's colour roles: primary (the brand colour) and secondary (success).
     */
    object Theme {
        @JvmStatic
        fun primary() = ThemeColor(R.color.ty_theme_color_m1)

        @JvmStatic
        fun secondary() = ThemeColor(R.color.ty_theme_color_m2)
    }

    class ThemeColor(private val resId: Int) {
        fun colorValue(): Int = color(resId)
    }

    /** The status bar's colour of a page that colours it itself. */
    @JvmStatic
    fun getDefaultSystemBarColor(): Int = color(R.color.ty_theme_color_b3)

    /** Whether dark text reads on the colour. */
    @JvmStatic
    fun isLightColor(color: Int): Boolean = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5

    object Colors {
        @JvmStatic
        fun getLinkColor(): Int = color(R.color.ty_theme_color_link)
    }

    private fun color(resId: Int): Int = ContextCompat.getColor(AppContextHolder.getContext(), resId)

    class ThemeHelper {
        /**
         * A system dark theme exists from Android 10 on.
         */
        fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /** The theme's colour of the resource. */
        fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)
    }
}
