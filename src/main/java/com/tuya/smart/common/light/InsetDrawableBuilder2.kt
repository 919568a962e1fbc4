/*
 * Drawable builder that wraps the created drawable in a PaddedDrawable with a chainable padding,
 * which defaults to 0.
 */
package com.tuya.smart.common.light

import android.graphics.drawable.Drawable

class InsetDrawableBuilder2 : DrawableBuilder<InsetDrawableBuilder2>() {

    private var padding = 0

    fun setPadding(padding: Int): InsetDrawableBuilder2 {
        this.padding = padding
        return this
    }

    override fun build(): Drawable {
        // Throws when createDrawable yields null.
        val drawable = createDrawable() ?: throw NullPointerException()
        return PaddedDrawable(drawable, padding)
    }


}
