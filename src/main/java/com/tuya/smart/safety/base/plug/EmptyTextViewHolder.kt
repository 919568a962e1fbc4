/*
 * Row holder that runs the base class update, then shows the ConfigState's value in the
 * tv_empty_content text view.
 */
package com.tuya.smart.safety.base.plug

import android.view.View
import android.widget.TextView
import com.tuya.smart.common.light.ConfigState
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder

class EmptyTextViewHolder(itemView: View) : AbsTextViewHolder<ConfigState>(itemView){
    /**
     * Looked up once, at construction. If the layout lacks this id, assigning to the non-null
     * property throws.
     */
    val textContent: TextView  = itemView.findViewById(R.id.tv_empty_content);
    override fun update(dataBean: ConfigState) {
        super.update(dataBean)
        textContent.text = dataBean.value
    }
}
