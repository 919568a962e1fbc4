/*
 * Binds a CheckBoxTextBean to a list row: it puts the bean's title in the title view and keeps the
 * animated check box in step with the bean's checked flag. It also stores the bean as the box's
 * tag, so a listener installed through updateSwitchListener can tell which item was toggled.
 */
package com.tuya.com.personal_setting.plug

import android.view.View
import android.widget.TextView
import com.tuya.smart.common.light.CheckBoxTextBean
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

class CheckBoxTextViewHolder(
    itemView: View,
) : AbsTextViewHolder<CheckBoxTextBean>(itemView) {
    var titleView: TextView? = itemView.findViewById<View>(R.id.tv_title_delegate) as TextView
    var checkBox: CheckBoxWithAnim? = itemView.findViewById<View>(R.id.ck_img) as CheckBoxWithAnim

    fun getsSb(): CheckBoxWithAnim? = checkBox

    fun updateSwitchListener(listener: CheckBoxWithAnim.OnCheckedChangeListener?) {
        checkBox?.setOnCheckedChangeListener(listener)
    }

    override fun update(dataBean: CheckBoxTextBean) {
        super.update(dataBean)
        checkBox?.tag = dataBean
        titleView?.text = dataBean.title
        // The box is only written when its current state differs from the bean, so rebinding a row
        // that already matches leaves the box untouched.
        if (dataBean.isChecked) {
            if (!checkBox?.isChecked!!) checkBox?.isChecked = dataBean.isChecked
        } else {
            if (checkBox?.isChecked!!) checkBox?.isChecked = dataBean.isChecked
        }
    }
}
