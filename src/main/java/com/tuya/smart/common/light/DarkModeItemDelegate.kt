/*
 * List delegate that shows CheckBoxTextBean items as checkbox rows and reports toggles to an
 * optional listener. isSupport picks beans of that type. createViewHolder and bindData build and
 * fill a CheckBoxTextViewHolder. The operator from getOperator attaches one shared checked-change
 * listener to each holder it is given.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.view.View
import com.tuya.com.personal_setting.plug.CheckBoxTextViewHolder
import com.tuya.com.personal_setting.plug.OnCheckBoxChangedListener
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

class DarkModeItemDelegate(context: Context) :
    BaseUIDelegate<CheckBoxTextBean, CheckBoxTextViewHolder>(context) {

    /**
     * Set by the owner; while null, toggles still update the bean but notify no one.
     */
    var listener: OnCheckBoxChangedListener? = null

    private val checkedChangeListener =
        object : com.tuya.smart.uispecs.component.CheckBoxWithAnim.OnCheckedChangeListener{
            override fun onCheckedChanged(cb: CheckBoxWithAnim, isChecked: Boolean) {
                (cb.tag as CheckBoxTextBean).apply {
                    // Storing the state before the callback lets the listener read the new value
                    // from the bean.
                    this.isChecked = isChecked
                    listener?.onCheckBoxChanged(this)
                }
            }
        }

    private val updateOperator = object : IOperator<CheckBoxTextViewHolder> {
        override fun operate(holder: CheckBoxTextViewHolder?) {
            if (checkedChangeListener != null && holder != null) {
                holder.updateSwitchListener(checkedChangeListener)
            }
        }
    }

    override fun getOperator(): IOperator<CheckBoxTextViewHolder> {
        return updateOperator
    }

    override fun getLayoutId(): Int {
        return R.layout.personal_activity_dark_mode_item
    }

    override fun isSupport(t: IUIItemBean?): Boolean {
        return t is CheckBoxTextBean
    }

    override fun bindData(holder: CheckBoxTextViewHolder?, bean: CheckBoxTextBean?) {
        // A non-null holder with a null bean throws at bean!!; a null holder skips binding.
        holder?.update(bean!!)
    }

    override fun createViewHolder(itemView: View?): CheckBoxTextViewHolder {
        // itemView!! throws if the framework passes a null view.
        return CheckBoxTextViewHolder(itemView!!)
    }
}
