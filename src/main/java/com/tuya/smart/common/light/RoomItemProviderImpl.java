package com.tuya.smart.common.light;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.api.IRoomItemProvider;
import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.view.bean.IRoomUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the list of each room page in one style: a RecyclerView tagged with the style's name, with
 * the style's adapter and layout. It keeps the lists it made and each room's adapter.
 */
public abstract class RoomItemProviderImpl implements IRoomItemProvider<RecyclerView> {
    public final List<RecyclerView> items = new ArrayList<>();
    public final LongSparseArray<BaseDevListAdapter> adapterMap = new LongSparseArray<>();

    public RecyclerView createRecyclerView(Context context, int position, IRoomUIBean room) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setTag(getName());
        BaseDevListAdapter adapter = createAdapter(context, position, room);
        setupRecyclerView(recyclerView, adapter);
        recyclerView.setAdapter(adapter);
        adapterMap.put(room.getId(), adapter);
        items.add(recyclerView);
        return recyclerView;
    }

    public abstract BaseDevListAdapter createAdapter(Context context, int position, IRoomUIBean room);

    public abstract void setupRecyclerView(RecyclerView recyclerView, BaseDevListAdapter adapter);
}
