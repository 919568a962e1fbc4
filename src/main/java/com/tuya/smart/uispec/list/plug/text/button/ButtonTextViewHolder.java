/*
 * A button row. update keeps the bean, writes its title into the root view, which must be a
 * TextView, and then calls the listener the delegate set, if there is one, so it can restyle the
 * row.
 */
package com.tuya.smart.uispec.list.plug.text.button;

import android.view.View;
import android.widget.TextView;

import com.tuya.smart.common.light.TextButtonBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;

/**
 * A row that is one button with the item's title; the page's listener dresses it on each update.
 */
public class ButtonTextViewHolder extends AbsTextViewHolder<TextButtonBean> {
    private BaseUIDelegate.HolderViewListener<ButtonTextViewHolder, TextButtonBean> holdViewInterface;

    public ButtonTextViewHolder(View itemView) {
        super(itemView);
    }

    public void setHoldViewInterface(BaseUIDelegate.HolderViewListener<ButtonTextViewHolder, TextButtonBean> holdViewInterface) {
        this.holdViewInterface = holdViewInterface;
    }

    @Override
    public void update(TextButtonBean dataBean) {
        super.update(dataBean);
        ((TextView) itemView).setText(dataBean.getTitle());
        // Runs after the title is set, so the listener can change the title, and getDataBean
        // already returns this bean.
        if (holdViewInterface != null) {
            holdViewInterface.onBindViewHolder(this, dataBean);
        }
    }
}
