/*
 * Binds UpdateDeviceNameBean rows to the same click-text layout and SubTitleViewHolder as the
 * plain text rows, and claims no other bean type. Taps are routed through the public clickable,
 * whose operator this delegate returns and to which it passes the listener.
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
 * The name row; a tap tells the listener, which renames.
 */
public class UpdateDeviceNameDelegate extends BaseUIDelegate<UpdateDeviceNameBean, SubTitleViewHolder> {
    /**
     * The listener lives in whatever clickable is here when setOnTextItemClickListener runs;
     * replacing the clickable afterwards leaves the new one without it.
     */
    public IClickAble clickable = new DefaultClickable();

    public UpdateDeviceNameDelegate(Context context) {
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
        return item instanceof UpdateDeviceNameBean;
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        clickable.setOnTextItemClickListener(listener);
    }

    @Override
    public void bindData(SubTitleViewHolder holder, UpdateDeviceNameBean bean) {
        holder.update(bean);
    }

    @Override
    public SubTitleViewHolder createViewHolder(View itemView) {
        return new SubTitleViewHolder(itemView);
    }
}
