/*
 * Sets an ImageView's drawable from a resource, tinted with a single color resource.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun <T : ImageView> T.setImageDrawableTint(context: Context, drawableRes: Int, colorRes: Int) {
    // If the drawable resource resolves to null, nothing happens and the view keeps its current
    // image.
    ContextCompat.getDrawable(context, drawableRes)?.let {
        // Wrapping through DrawableCompat lets setTintList work on every API level the library
        // supports.
        val wrapped = DrawableCompat.wrap(it).apply {
            DrawableCompat.setTintList(
                this,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, colorRes)
                )
            )
        }
        setImageDrawable(wrapped)
    }
}
