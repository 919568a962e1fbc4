/*
 * Lets a generic list show ClickTextBean rows: isSupport selects them by type, createViewHolder
 * wraps the inflated layout in a MultiTextViewHolder, and bindData passes each bean to the
 * holder's update.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.view.View
import com.tuya.smart.personal.R
import com.tuya.smart.safety.base.plug.MultiTextViewHolder
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble

/**
 * List delegate that renders ClickTextBean items with a MultiTextViewHolder; clicks and the
 * operator both go through the DefaultClickable.
 */
class ClickTextDelegate(context: Context) :
        BaseUIDelegate<ClickTextBean, MultiTextViewHolder>(context) {

    /**
     * Created once per delegate; the listener set through setOnTextItemClickListener is held by
     * the same object whose operator getOperator returns.
     */
    val clickable: IClickAble = DefaultClickable()

    override fun getOperator(): IOperator<*>? {
       return clickable.getOperator()
    }

    override fun getLayoutId(): Int {
        return R.layout.baselist_delegate_click_text_desc
    }

    /**
     * True for ClickTextBean and its subclasses only.
     */
    override fun isSupport(bean: IUIItemBean): Boolean {
        return bean is ClickTextBean
    }

    fun setOnTextItemClickListener(onTextItemClickListener: OnTextItemClickListener) {
        clickable.setOnTextItemClickListener(onTextItemClickListener)
    }

    override fun bindData(viewHolder: MultiTextViewHolder, dataBean: ClickTextBean) {
        viewHolder.update(dataBean)
    }

    override fun createViewHolder(itemView: View): MultiTextViewHolder? {
        return MultiTextViewHolder(itemView)
    }
}
