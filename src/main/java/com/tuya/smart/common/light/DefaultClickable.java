/*
 * Supplies an operator that the list applies to each text row holder to install a click listener
 * on the row's view. The listener field is read at click time, so a listener set after the rows
 * are bound still receives taps. Each tap is reported to the view tracker before the listener is
 * called.
 */
package com.tuya.smart.common.light;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;

/**
 * A tap on a row tells the listener the item the row shows; with no listener a tap does nothing.
 */
public class DefaultClickable implements IClickAble {
    private OnTextItemClickListener listener;

    private final IOperator<AbsTextViewHolder<? extends BaseCameraSettingsModel>> operator = holder -> {
        if (holder != null) {
            holder.itemView.setOnClickListener(v -> {
                ViewTrackerAgent.onClick(v);
                if (listener != null) {
                    listener.onItemClick(holder.getDataBean());
                }
            });
        }
    };

    @Override
    public IOperator getOperator() {
        return operator;
    }

    @Override
    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }
}
