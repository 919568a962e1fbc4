/*
 * Connects SwitchMultiTextViewHolder rows to CheckableTextItem beans. The operator returned by
 * getOperator gives each holder the same change listener, and bindData fills the row from its
 * bean. When a switch is toggled, the listener reads the bean back from the switch's tag, which
 * the holder's update set. It then writes the new state into the bean, lets the bean react, and
 * finally notifies the optional OnSwitchMultiListener.
 */
package com.tuya.com.personal_setting.plug

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.common.light.CheckableTextItem
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator

/**
 * @description 带有多行标题的开关列表的值变化后的业务相应任务
 */
class SwitchMultiTextUIDelegate(context: Context) :
    BaseUIDelegate<CheckableTextItem, SwitchMultiTextViewHolder>(context) {

    /**
     * Stays null until setOnSwitchMultiListener is called; while null, a toggle still updates the
     * bean but nothing outside is notified.
     */
    private var listener: OnSwitchMultiListener? = null

    override fun getOperator(): IOperator<*> {
        return operator
    }

    private val checkedChangeListener: CompoundButton.OnCheckedChangeListener =
        object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                ViewTrackerAgent.onCheckedChanged(buttonView, isChecked)
                // This cast relies on update having run first; a switch whose tag is not a
                // CheckableTextItem would throw here.
                val bean: CheckableTextItem = buttonView.getTag() as CheckableTextItem
                // The bean is updated before onCheckedChanged and the outer listener run, so both
                // see the new state.
                bean.isChecked = isChecked
                bean.onCheckedChanged(buttonView)
                if (listener != null) {
                    listener!!.onSwitchChanged(bean)
                }
            }
        }

    // 绑定自定义Operator
    private val operator: IOperator<*> =
        object : IOperator<SwitchMultiTextViewHolder?> {

            override fun operate(viewHolder: SwitchMultiTextViewHolder?) {
                if (checkedChangeListener != null && viewHolder != null)
                    viewHolder.updateSwitchListener(checkedChangeListener)
            }
        }



    override fun getLayoutId() = R.layout.baselist_delegate_multi_text_switch

    fun setOnSwitchMultiListener(listener: OnSwitchMultiListener?) {
        this.listener = listener
    }

    override fun isSupport(item: IUIItemBean?) = item is CheckableTextItem

    override fun bindData(
        vh: SwitchMultiTextViewHolder?,
        item: CheckableTextItem?,
    ) {
        vh?.update(item!!)
    }

    override fun createViewHolder(view: View?) = SwitchMultiTextViewHolder(view!!)
}
