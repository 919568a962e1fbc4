/*
 * Binds a PersonalHeadBean to the row's title and avatar views, which are looked up once when the
 * holder is built.
 */
package com.tuya.smart.personal.plug

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.common.light.PersonalHeadBean
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder

/**
 * The avatar row: its title and the user's head picture; an empty picture keeps the placeholder.
 */
class PersonalHeadTextViewHolder(itemView: View) : AbsTextViewHolder<PersonalHeadBean>(itemView) {
    /**
     * Both ids must exist in the row's layout, or the cast to a non-null type fails at
     * construction.
     */
    private val title: TextView = itemView.findViewById(R.id.tv_title_delegate)
    private val avatar: SimpleDraweeView = itemView.findViewById(R.id.iv_user_icon)

    override fun update(dataBean: PersonalHeadBean) {
        // The base holder binds its part first; this holder then sets its own title and picture.
        super.update(dataBean)
        title.text = dataBean.title
        if (!dataBean.headPic.isNullOrEmpty()) {
            avatar.setImageURI(dataBean.headPic)
        }
    }
}
