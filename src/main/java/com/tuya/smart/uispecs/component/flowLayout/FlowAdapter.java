/*
 * Adapter for FlowLayout. attach remembers the layout and builds its views at once.
 * notifyDataChanged rebuilds them while attached and does nothing before that. Taps that the
 * layout hands back reach the scene listener when one is set.
 */
package com.tuya.smart.uispecs.component.flowLayout;

import android.view.View;
import android.view.ViewGroup;

import com.tuya.smart.uispecs.component.FlowLayout;

/**
 * The items of a FlowLayout and the view of each.
 */
public abstract class FlowAdapter {
    private FlowLayout layout;
    private OnSceneItemClickListener listener;

    public interface OnSceneItemClickListener {
        void onItemClick(View itemView, Object item);
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(ViewGroup parent, int position);

    public void setOnSceneItemClickListener(OnSceneItemClickListener listener) {
        this.listener = listener;
    }

    public void attach(FlowLayout layout) {
        this.layout = layout;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Before attach there is no layout, so changes only show once the adapter is attached.
        if (layout != null) {
            layout.refresh();
        }
    }

    public void onItemClick(View itemView, Object item) {
        if (listener != null) {
            listener.onItemClick(itemView, item);
        }
    }
}
