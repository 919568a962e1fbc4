package com.tuya.smart.common.light;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;

/**
 * A list style whose room lists are configured by the style itself.
 */
public abstract class BaseDevListStyleDelegate extends ItemProvider {
    public abstract void configRecyclerView(RecyclerView devRv, BaseDevListAdapter adapter);

    @Override
    public void setupRecyclerView(RecyclerView recyclerView, BaseDevListAdapter adapter) {
        configRecyclerView(recyclerView, adapter);
    }
}
