package com.tuya.smart.common.light;

import android.view.View;

/**
 * The views of one list row, filled from one item.
 */
public abstract class BaseViewHolder<T> {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void bindData(T data);
}
