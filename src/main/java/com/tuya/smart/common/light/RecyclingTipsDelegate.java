/*
 * Shows RecyclingTipsBean rows in the subtitle text layout through a SubTitleViewHolder. The list
 * asks isSupport to pick this delegate for a row, then createViewHolder and bindData to draw it.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder;
import com.tuya.smart.uispecs.R;

/**
 * Rows of tip text, which take no taps.
 */
public class RecyclingTipsDelegate extends BaseUIDelegate<RecyclingTipsBean, SubTitleViewHolder> {
    public RecyclingTipsDelegate(Context context, int from) {
        super(context);
    }

    @Override
    @Nullable
    public IOperator getOperator() {
        // With no operator, a row has nothing to act on when tapped.
        return null;
    }

    @Override
    public int getLayoutId() {
        // Uses the uispec layout of clickable text with a description, drawn through a
        // SubTitleViewHolder.
        return R.layout.baselist_delegate_click_text_desc;
    }

    @Override
    public boolean isSupport(IUIItemBean item) {
        // Only RecyclingTipsBean rows are handled here; other rows go to other delegates.
        return item instanceof RecyclingTipsBean;
    }

    @Override
    public void bindData(SubTitleViewHolder holder, RecyclingTipsBean bean) {
        // The bean is handed whole to the holder, which fills the row from it.
        holder.update(bean);
    }

    @Override
    public SubTitleViewHolder createViewHolder(View itemView) {
        return new SubTitleViewHolder(itemView);
    }
}
