/*
 * Builds an InsetDrawable around the drawable held by the parent builder. The insets are given
 * either as pixel values or as fractions, and the two forms are exclusive: once one setter has
 * run, the other throws UnsupportedOperationException. For example, setInset(4, 0, 4, 0) followed
 * by setInsetFraction(...) throws. If neither setter is called, build uses zero pixel insets on
 * every side.
 */
package com.tuya.smart.common.light

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Build

import androidx.annotation.RequiresApi

class InsetDrawableBuilder : DrawableBuilder<InsetDrawableBuilder>() {
    private var insetLeft = 0
    private var insetTop = 0
    private var insetRight = 0
    private var insetBottom = 0

    /**
     * Fractional insets are used only when setInsetFraction was called and the device runs API 26
     * or higher.
     */
    private var insetFractionLeft = 0f

    private var insetFractionRight = 0f

    private var insetFractionTop = 0f

    private var insetFractionBottom = 0f
    /**
     * These two flags enforce the rule that only one inset form can be set.
     */
    private var hasInset = false
    private var hasInsetFraction = false

    fun setInset(left: Int, top: Int, right: Int, bottom: Int): InsetDrawableBuilder {
        if (hasInsetFraction) {
            throw UnsupportedOperationException("you set insetFraction already")
        }
        insetLeft = left
        insetTop = top
        insetRight = right
        insetBottom = bottom
        hasInset = true
        return this
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun setInsetFraction(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): InsetDrawableBuilder {
        if (hasInset) {
            throw UnsupportedOperationException("you set inset already")
        }
        insetFractionLeft = left
        insetFractionTop = top
        insetFractionRight = right
        insetFractionBottom = bottom
        hasInsetFraction = true
        return this
    }

    override fun build(): Drawable {
        // When neither flag is set, the else branch runs with all pixel insets at 0. The
        // drawable!! throws NullPointerException if no drawable was supplied.
        return if (hasInsetFraction && Build.VERSION.SDK_INT >= 26) {
            InsetDrawable(
                drawable!!, insetFractionLeft,
                insetFractionTop,
                insetFractionRight,
                insetFractionBottom
            )
        } else {
            InsetDrawable(
                drawable!!, insetLeft,
                insetTop,
                insetRight,
                insetBottom
            )
        }
    }
}
