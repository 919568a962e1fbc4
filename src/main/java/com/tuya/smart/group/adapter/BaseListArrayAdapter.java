/*
 * A base ListView adapter that uses the view-holder pattern. getView inflates the layout passed to
 * the constructor only when no recycled view is offered, builds that row's holder once through
 * view2Holder and keeps it in the view's tag, then binds every item through bindView.
 */
package com.tuya.smart.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tuya.smart.common.light.BaseViewHolder;

import java.util.List;

/**
 * A ListView adapter whose rows, inflated from one layout, keep their holder in the view's tag.
 */
public abstract class BaseListArrayAdapter<T> extends ArrayAdapter<T> {
    public final Context mContext;
    private final int resId;

    public BaseListArrayAdapter(Context context, int resId, List<T> data) {
        super(context, resId, data);
        this.mContext = context;
        this.resId = resId;
    }

    public abstract BaseViewHolder view2Holder(View view);

    public abstract void bindView(BaseViewHolder holder, T data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the holder in its tag, so view2Holder runs once per created row
        // rather than once per position.
        if (convertView == null) {
            // Passing the parent with attachToRoot set to false keeps the layout params without
            // adding the row to the list itself.
            convertView = LayoutInflater.from(mContext).inflate(resId, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((BaseViewHolder) convertView.getTag(), getItem(position));
        return convertView;
    }
}
