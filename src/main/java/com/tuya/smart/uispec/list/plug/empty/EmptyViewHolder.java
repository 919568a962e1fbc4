/*
 * Sizes a blank row to the bean's height, read as dp and turned into pixels.
 */
package com.tuya.smart.uispec.list.plug.empty;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.EmptySpaceBean;

/**
 * A blank gap of the item's height.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    public void update(EmptySpaceBean bean) {
        // Height times screen density, rounded: 10 at density 2.75 gives 27.5, so the row is 28 px
        // tall.
        itemView.getLayoutParams().height = Math.round(bean.getHeight() * itemView.getResources().getDisplayMetrics().density);
    }
}
