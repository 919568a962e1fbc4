/*
 * Adds section heading rows to the uispec list. It claims every SettingItemInfo item, inflates the
 * sub-heading layout and binds each one through SubHeadingViewHolder; an optional hook then sees
 * the bound holder.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.subheading.SubHeadingViewHolder;
import com.tuya.smart.uispecs.R;

/**
 * Section headings.
 */
public class SubHeadingDelegate extends BaseUIDelegate<SettingItemInfo, SubHeadingViewHolder> {
    public SubHeadingDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    public IOperator getOperator() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.baselist_delegate_sub_heading;
    }

    @Override
    public boolean isSupport(IUIItemBean item) {
        // Every SettingItemInfo is taken as a heading, whatever its contents.
        return item instanceof SettingItemInfo;
    }

    @Override
    public void bindData(SubHeadingViewHolder holder, SettingItemInfo bean) {
        holder.update(bean);
        // holdViewInterface is optional; when set, it runs after the holder is updated, so it can
        // adjust the view the holder just filled.
        if (holdViewInterface != null) {
            holdViewInterface.onBindViewHolder(holder, bean);
        }
    }

    @Override
    public SubHeadingViewHolder createViewHolder(View itemView) {
        return new SubHeadingViewHolder(itemView);
    }
}
