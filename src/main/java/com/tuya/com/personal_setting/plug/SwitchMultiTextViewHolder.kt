/*
 * Holds the views of a list row with a title, a description line and a switch, and binds a
 * CheckableTextItem to them. update stores the bean as the switch's tag so the listener passed to
 * updateSwitchListener can recover it. The switch is then moved to the bean's state through
 * setCheckedImmediately.
 */
package com.tuya.com.personal_setting.plug

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.tuya.smart.common.light.CheckableTextItem
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.SwitchButton

class SwitchMultiTextViewHolder(itemView: View) : AbsTextViewHolder<CheckableTextItem>(itemView) {
    var titleView: TextView? = itemView.findViewById<View>(R.id.tv_title_delegate) as TextView
    var subTitleView: TextView? = itemView.findViewById<View>(R.id.tv_descinfo_delegate) as TextView
    var sSb: SwitchButton? = itemView.findViewById<View>(R.id.sb_subtitle) as SwitchButton

    fun getsSb(): SwitchButton? = sSb

    fun updateSwitchListener(listener: CompoundButton.OnCheckedChangeListener?) {
        sSb?.setOnCheckedChangeListener(listener)
    }

    override fun update(dataBean: CheckableTextItem) {
        super.update(dataBean)
        sSb?.tag = dataBean
        titleView?.setText(dataBean.title)
        subTitleView?.setText(dataBean.text)
        // The switch is only changed when it disagrees with the bean; for example, a recycled row
        // showing on bound to an off item is switched off, while one already off is left alone.
        if (dataBean.isChecked) {
            if (!sSb?.isChecked!!) sSb?.setCheckedImmediately(
                dataBean.isChecked
            )
        } else {
            if (sSb?.isChecked!!) sSb?.setCheckedImmediately(
                dataBean.isChecked
            )
        }
    }
}
