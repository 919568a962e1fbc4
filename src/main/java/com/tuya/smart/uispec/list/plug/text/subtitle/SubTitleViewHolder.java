/*
 * A text row that finds its title and value views once, in the constructor, and fills them on each
 * update. getSubTitle lets callers restyle the value view.
 */
package com.tuya.smart.uispec.list.plug.text.subtitle;

import android.view.View;
import android.widget.TextView;

import com.tuya.smart.common.light.BaseCameraSettingsModel;
import com.tuya.smart.common.light.SubTitleBean;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;
import com.tuya.smart.uispecs.R;

/**
 * A text row: its title and, for a SubTitleBean, its value on the right.
 */
public class SubTitleViewHolder extends AbsTextViewHolder<BaseCameraSettingsModel> {
    private final TextView title;
    private final TextView subTitle;

    public SubTitleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title_delegate);
        subTitle = itemView.findViewById(R.id.tv_descinfo_delegate);
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    @Override
    public void update(BaseCameraSettingsModel dataBean) {
        super.update(dataBean);
        title.setText(dataBean.getTitle());
        // Any other model sets null, which clears a value left by an earlier item when the holder
        // is reused.
        subTitle.setText(dataBean instanceof SubTitleBean ? ((SubTitleBean) dataBean).getValue() : null);
    }
}
