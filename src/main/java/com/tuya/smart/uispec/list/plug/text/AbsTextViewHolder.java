package com.tuya.smart.uispec.list.plug.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item; subclasses fill their views in update.
 */
public abstract class AbsTextViewHolder<T> extends RecyclerView.ViewHolder {
    protected T mDataBean;

    public AbsTextViewHolder(View itemView) {
        super(itemView);
    }

    public void update(T dataBean) {
        mDataBean = dataBean;
    }

    public T getDataBean() {
        return mDataBean;
    }
}
