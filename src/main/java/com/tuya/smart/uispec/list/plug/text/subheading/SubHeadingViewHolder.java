/*
 * A heading row. update keeps the item for getDataBean and writes its title into the row's root
 * view, which has to be a TextView for the cast to hold.
 */
package com.tuya.smart.uispec.list.plug.text.subheading;

import android.view.View;
import android.widget.TextView;

import com.tuya.smart.common.light.SettingItemInfo;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;

/**
 * The heading of a section of rows.
 */
public class SubHeadingViewHolder extends AbsTextViewHolder<SettingItemInfo> {

    public SubHeadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(SettingItemInfo dataBean) {
        super.update(dataBean);
        ((TextView) itemView).setText(dataBean.getTitle());
    }
}
