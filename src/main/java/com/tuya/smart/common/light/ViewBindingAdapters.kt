/*
 * Data binding adapters. isGone switches a view between GONE and VISIBLE. whenActivated sets a
 * right-side compound drawable built by stacking a background drawable and a tinted icon with
 * LayerDrawableBuilder.
 */
package com.tuya.smart.common.light

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.tuya.smart.push.keep_alive.R

object ViewBindingAdapters {

    @JvmStatic
    @BindingAdapter("isGone")
    fun setGone(view: View, gone: Boolean) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /**
     * 激活状态下在右侧设置由背景和着色图标叠加而成的 Drawable
     */
    @JvmStatic
    @BindingAdapter("whenActivated")
    fun setActivatedDrawable(view: TextView, activated: Boolean) {
        // With false, nothing is changed, so a drawable set earlier stays. A missing background
        // sets nothing, and a missing icon leaves only the background layer.
        if(activated) {
            val context = view.context
            // 获取背景 Drawable
            ContextCompat.getDrawable(context, R.drawable.keep_alive_item_toggle_activated_bg)?.let { backgroundDrawable ->
                // 创建 LayerDrawableBuilder 并添加背景 Drawable
                val layerDrawableBuilder = LayerDrawableBuilder()
                layerDrawableBuilder.addLayer(backgroundDrawable)
                // 设置图标颜色
                ContextCompat.getDrawable(context, R.mipmap.keep_alive_item_toggle_activated_ic)?.let {
                    // The icon is tinted with the theme color before it is added as the second
                    // layer, after the background.
                    val tintedIcon = DrawableUtils.tintDrawable(it, ContextCompat.getColor(context, R.color.ty_theme_color_m3_n1))
                    layerDrawableBuilder.addLayer(tintedIcon)
                }
                // 设置最终的 Drawable
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, layerDrawableBuilder.build(), null)
            }
        }
    }
}
