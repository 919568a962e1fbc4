/*
 * Extends the switch row holder with a subtitle, a description and a bottom area whose visibility
 * follows each SwitchPanelItemBean. update first lets the base class bind the common switch row,
 * then fills the extra fields only for SwitchPanelItemBean data. It also stores the item as the
 * tag of the subtitle and bottom area, which the delegate's bottom-text click handler reads back.
 */
package com.tuya.smart.privacy.setting.widget.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.common.light.SwitchPanelItemBean;
import com.tuya.smart.common.light.SwitchListItemBean;
import com.tuya.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder;

/**
 * 带有额外描述，可切换显示配置 的ViewHolder
 */

public class SwitchPanelViewHolder extends SwitchTextViewHolder {

    public final TextView mSubtitleText;
    public final TextView mDescText;
    public final LinearLayout mBottomLayout;

    public SwitchPanelViewHolder(View itemView) {
        super(itemView);
        mSubtitleText = itemView.findViewById(R.id.menu_list_sub_title);
        mDescText = itemView.findViewById(R.id.menu_list_desc_text);
        mBottomLayout = itemView.findViewById(R.id.menu_list_bottom_item);
    }

    public TextView getDescriptionText() {
        return mDescText;
    }

    public TextView getSubtitleText() {
        return mSubtitleText;
    }

    /**
     * The listener goes on the whole bottom layout, so a tap anywhere in that area triggers it.
     */
    public void setBottomTextClickListener(View.OnClickListener listener) {
        mBottomLayout.setOnClickListener(listener);
    }

    /**
     * 更新
     */
    @Override
    public void update(SwitchListItemBean data) {
        super.update(data);
        if(data instanceof SwitchPanelItemBean){
            SwitchPanelItemBean panelItemBean = (SwitchPanelItemBean) data;
            mSubtitleText.setText(panelItemBean.getSubtitle());
            mDescText.setText(panelItemBean.getDesc());
            mSubtitleText.setTag(data);
            mBottomLayout.setTag(data);
            // GONE removes the area from layout entirely, and visibility is set on every update
            // because holders are reused.
            mBottomLayout.setVisibility(panelItemBean.isBottomTextShown() ? View.VISIBLE : View.GONE);
        }
    }
}
