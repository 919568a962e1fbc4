/*
 * Renders PersonalHeadBean items in a UI list using the personal_item_info_head layout and
 * PersonalHeadTextViewHolder. Click handling goes through one DefaultClickable instance. Its
 * operator is what getOperator returns, and setOnTextItemClickListener passes the listener to it.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.view.View
import com.tuya.smart.personal.R
import com.tuya.smart.personal.plug.PersonalHeadTextViewHolder
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble

class PersonalHeadDelegate(mContext: Context) :
    BaseUIDelegate<PersonalHeadBean, PersonalHeadTextViewHolder>(mContext) {

    /**
     * Shared by getOperator and setOnTextItemClickListener, so the listener is attached to the
     * same operator that getOperator hands out.
     */
    val clickAble: IClickAble = DefaultClickable()

    override fun getLayoutId(): Int = R.layout.personal_item_info_head

    /**
     * Only PersonalHeadBean items are accepted, which is why bindData can take that type directly.
     */
    override fun isSupport(bean: IUIItemBean): Boolean = bean is PersonalHeadBean

    override fun bindData(viewHolder: PersonalHeadTextViewHolder, dataBean: PersonalHeadBean) {
        viewHolder.update(dataBean)
    }

    override fun createViewHolder(view: View): PersonalHeadTextViewHolder =
        PersonalHeadTextViewHolder(view)

    override fun getOperator(): IOperator<*> = clickAble.getOperator()

    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        clickAble.setOnTextItemClickListener(listener)
    }

}
