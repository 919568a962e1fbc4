/*
 * Adds title-and-value rows to the uispec list. It claims SubTitleBean items, inflates the
 * clickable text layout and binds them through SubTitleViewHolder. Click handling lives in the
 * clickable field, a DefaultClickable at first, which both supplies the operator and receives the
 * listener.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder;
import com.tuya.smart.uispecs.R;

/**
 * Rows of a title and a value; a tap tells the listener.
 */
public class SubTitleDelegate extends BaseUIDelegate<SubTitleBean, SubTitleViewHolder> {
    /**
     * Public and replaceable; a listener set through setOnTextItemClickListener stays on the old
     * object, so set it again after swapping this field.
     */
    public IClickAble clickable = new DefaultClickable();

    public SubTitleDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    public IOperator getOperator() {
        return clickable.getOperator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.baselist_delegate_click_text_desc;
    }

    @Override
    public boolean isSupport(IUIItemBean item) {
        return item instanceof SubTitleBean;
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        clickable.setOnTextItemClickListener(listener);
    }

    @Override
    public void bindData(SubTitleViewHolder holder, SubTitleBean bean) {
        holder.update(bean);
        // The optional hook runs after the holder is updated, so it sees the row already filled.
        if (holdViewInterface != null) {
            holdViewInterface.onBindViewHolder(holder, bean);
        }
    }

    @Override
    public SubTitleViewHolder createViewHolder(View itemView) {
        return new SubTitleViewHolder(itemView);
    }
}
