package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tuya.smart.uispecs.component.flowLayout.FlowAdapter;

/**
 * Lays its adapter's views out in rows that wrap; a tap on one hands its item to the adapter's
 * listener.
 */
public class FlowLayout extends com.google.android.material.internal.FlowLayout {
    private FlowAdapter adapter;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
    }

    /**
     * Makes a view anew for each of the adapter's items.
     */
    public void refresh() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            View view = adapter.getView(this, i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(v, item);
                }
            });
            addView(view);
        }
    }
}
