/*
 * Builds an Android LayerDrawable step by step: addLayer appends a drawable, and each inset or
 * gravity setter changes only the layer added last, so calling a setter before any addLayer
 * throws. build turns the layers, in order, into one LayerDrawable and applies each layer's insets
 * and an id equal to its index. On API 23 and later it also applies gravity and start/end insets,
 * and then the builder's padding.
 */
package com.tuya.smart.common.light

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.Gravity
import androidx.annotation.RequiresApi

class LayerDrawableBuilder {
    /**
     * Kept in addLayer order, which becomes the drawing order and the layer index in build.
     */
    private val layers:MutableList<Layer2> = mutableListOf()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    var paddingMode = 0

    var paddingLeft = 0

    var paddingTop = 0

    var paddingRight = 0
    var paddingBottom = 0

    /**
     * Int.MIN_VALUE marks start and end as unset, the same value LayerDrawable uses as
     * INSET_UNDEFINED.
     */
    var paddingStart = Int.MIN_VALUE
    var paddingEnd = Int.MIN_VALUE

    fun addLayer(drawable: Drawable): LayerDrawableBuilder = apply {
        layers += Layer2(drawable)
    }

    fun setBottom(px: Int): LayerDrawableBuilder = apply {
        // For example, addLayer(a).addLayer(b).setBottom(4) insets only b by 4 px, and a keeps 0.
        layers.last().setBottom(px)
    }

    fun setRight(px: Int): LayerDrawableBuilder = apply {
        layers.last().setRight(px)
    }

    fun setTop(px: Int): LayerDrawableBuilder = apply {
        layers.last().setTop(px)
    }

    fun setReservedInset(px: Int): LayerDrawableBuilder = apply {
        layers.last().setReservedInset(px)
    }

    fun setReservedGravity(gravity: Int): LayerDrawableBuilder = apply {
        layers.last().setReservedGravity(gravity)
    }

    fun setLeft(px: Int): LayerDrawableBuilder = apply {
        layers.last().setLeft(px)
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun setEnd(px: Int): LayerDrawableBuilder = apply {
        layers.last().setEnd(px)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun setStart(px: Int): LayerDrawableBuilder = apply {
        layers.last().setStart(px)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun setGravity(gravity: Int): LayerDrawableBuilder = apply {
        layers.last().setGravity(gravity)
    }

    class Layer2(private val drawable: Drawable){
        private var left = 0
        private var top = 0
        private var right = 0
        private var bottom = 0

        /**
         * Stay unset until setStart or setEnd is called; build treats Int.MIN_VALUE as not given.
         */
        private var start = Int.MIN_VALUE
        private var end = Int.MIN_VALUE


        private var gravity = Gravity.NO_GRAVITY

        fun getDrawable(): Drawable {
            return drawable
        }

        fun getLeft(): Int {
            return left
        }

        fun getTop(): Int {
            return top
        }

        fun getRight(): Int {
            return right
        }

        fun getBottom(): Int {
            return bottom
        }

        fun getStart(): Int {
            return start
        }

        fun getEnd(): Int {
            return end
        }

        fun getGravity(): Int {
            return gravity
        }

        fun setLeft(left: Int) {
            this.left = left
        }

        fun setTop(top: Int) {
            this.top = top
        }

        fun setRight(right: Int) {
            this.right = right
        }

        fun setBottom(bottom: Int) {
            this.bottom = bottom
        }

        fun setStart(start: Int) {
            this.start = start
        }

        fun setEnd(end: Int) {
            this.end = end
        }

        fun setGravity(gravity: Int) {
            this.gravity = gravity
        }


        /** Has no effect on the built layer. */
        fun setReservedInset(inset: Int) {
        }

        /** Has no effect on the built layer. */
        fun setReservedGravity(gravity: Int) {
        }
    }

    fun build(): LayerDrawable {
        // Array order follows layers, so index 0 is drawn first, at the bottom.
        val layer = LayerDrawable(layers.map {
            it.getDrawable()
        }.toTypedArray())


        for ((layerIndex, layerDrawable) in layers.withIndex()) {
            layer.setLayerInset(
                layerIndex,
                layerDrawable.getLeft(),
                layerDrawable.getTop(),
                layerDrawable.getRight(),
                layerDrawable.getBottom(),
            )

            // Relative insets are applied only when start or end was given; they then take
            // precedence over left and right for that layer.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (layerDrawable.getStart() != Int.MIN_VALUE || layerDrawable.getEnd() != Int.MIN_VALUE)){
                layer.setLayerInsetRelative(
                    layerIndex,
                    layerDrawable.getStart(),
                    layerDrawable.getTop(),
                    layerDrawable.getEnd(),
                    layerDrawable.getBottom(),
                )
            }

            // The id equals the index, so findDrawableByLayerId(i) returns layer i.
            layer.setId(layerIndex, layerIndex)

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                layer.setLayerGravity(layerIndex, layerDrawable.getGravity())
                // These run even when start or end is unset; Int.MIN_VALUE leaves them undefined,
                // so left and right still apply.
                layer.setLayerInsetStart(layerIndex, layerDrawable.getStart())
                layer.setLayerInsetEnd(layerIndex, layerDrawable.getEnd())
            }
        }

        // paddingMode is applied only from API 21, matching its RequiresApi mark.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            layer.paddingMode = paddingMode
        }


        // Below API 23, none of the padding fields reach the drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            layer.setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom)
            // When start or end is given, relative padding is set after plain padding and reuses
            // top and bottom.
            if(paddingStart != Int.MIN_VALUE || paddingEnd != Int.MIN_VALUE){
                layer.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
            }
        }



        return layer

    }

    companion object

}
