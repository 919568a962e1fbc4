/*
 * Draws EmptySpaceBean rows in a base list. isSupport picks those rows, and createViewHolder wraps
 * the inflated baselist_delegate_empty layout. bindData hands the bean to the holder and then to
 * any bind hook set on the delegate.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.empty.EmptyViewHolder;
import com.tuya.smart.uispecs.R;

/**
 * Blank gaps between rows.
 */
public class EmptyUIDelegate extends BaseUIDelegate<EmptySpaceBean, EmptyViewHolder> {
    public EmptyUIDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    public IOperator getOperator() {
        // No operator is offered for a gap row.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.baselist_delegate_empty;
    }

    @Override
    public boolean isSupport(IUIItemBean item) {
        return item instanceof EmptySpaceBean;
    }

    @Override
    public void bindData(EmptyViewHolder holder, EmptySpaceBean bean) {
        holder.update(bean);
        // The hook is optional; when set, it runs after the holder has applied the bean.
        if (holdViewInterface != null) {
            holdViewInterface.onBindViewHolder(holder, bean);
        }
    }

    @Override
    public EmptyViewHolder createViewHolder(View itemView) {
        return new EmptyViewHolder(itemView);
    }
}
