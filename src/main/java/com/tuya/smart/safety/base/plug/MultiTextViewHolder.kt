/*
 * Binds a ClickTextBean to a list row that has a title, a description and a right-hand subtitle.
 * The constructor finds the three views and puts a theme-tinted arrow on the subtitle. Each update
 * sets the texts, then picks one of two subtitle looks depending on whether a description is
 * present.
 */
package com.tuya.smart.safety.base.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tuya.smart.common.light.ClickTextBean
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.TextStyleHelper
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder

class MultiTextViewHolder(itemView: View) : AbsTextViewHolder<ClickTextBean>(itemView){

    var title: TextView? = null
    var descTitle: TextView? = null
    var subTitle:TextView? = null

    init {
        title = itemView.findViewById(R.id.tv_title_delegate);
        descTitle = itemView.findViewById(R.id.tv_descinfo_delegate);
        subTitle = itemView.findViewById(R.id.iv_right_arrow);
        // Tints the arrow with the theme's primary colour. The drawable goes in the third of the
        // four compound-drawable slots.
        TextStyleHelper.setDrawablesWithTint(
            subTitle,
            arrayOf<Drawable?>(
                null,
                null,
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.baselist_text_more
                ),
                null
            ),
            ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor())
        )

    }

    override fun update(dataBean: ClickTextBean) {
        super.update(dataBean)

        title?.text = dataBean.title
        descTitle?.text = dataBean.desc
        subTitle?.text = dataBean.subTitle

        // A null or empty description switches to the compact look. For desc = null, the
        // description view is hidden and the title is vertically centred. The subtitle becomes a
        // centred label with the personal_shape_multitext background and no arrow.
        if(dataBean.desc.isNullOrEmpty()){
            descTitle?.visibility = View.GONE
            title?.gravity = Gravity.CENTER_VERTICAL
            // Clears the arrow set in init or by the other branch, which a recycled holder may
            // still show.
            subTitle?.setCompoundDrawables(null, null, null, null)
            subTitle?.background = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.personal_shape_multitext
            )
            subTitle?.gravity = Gravity.CENTER
            // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            subTitle?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.ts_13)
            )
            subTitle?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.ty_theme_color_m1
                )
            )

        }else{
            // When a description is present, the background, text size, colour and arrow are
            // restored. This undoes the compact look if this holder showed it before.
            descTitle?.visibility = View.VISIBLE
            subTitle?.background = null

            subTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.ts_14))
            subTitle?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.themed_list_item_subtitle_color
                )
            )

            TextStyleHelper.setDrawablesWithTint(
                subTitle,
                arrayOf<Drawable?>(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.baselist_text_more
                    ),
                    null
                ),
                ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor())
            )

        }

    }


}
