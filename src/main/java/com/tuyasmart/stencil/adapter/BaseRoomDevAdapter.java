package com.tuyasmart.stencil.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page a room (room id -1: all devices), each a list of the items that filter keeps for that
 * room, shown by the list adapter that generateListAdapter makes for it.
 */
public abstract class BaseRoomDevAdapter<T> extends PagerAdapter {
    public final Activity mContext;
    public final Map<Long, RecyclerView.Adapter> mAdapterMap = new HashMap<>();
    private final List<Long> roomIds = new ArrayList<>();
    private final List<String> roomNames = new ArrayList<>();
    private List<T> items = new ArrayList<>();

    /**
     * A list adapter of this pager takes its page's items through this.
     */
    public interface RoomListAdapter<T> {
        void setData(List<T> items);
    }

    public BaseRoomDevAdapter(Activity context) {
        mContext = context;
    }

    public abstract List<T> filter(List<T> beanList, long roomId);

    public abstract RecyclerView.Adapter generateListAdapter(int type, long groupId);

    public abstract void onDestroy();

    /**
     * The pages, in order: each room id with its tab title, and all items to filter from.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<Long> ids, List<String> names, List<T> beanList) {
        roomIds.clear();
        roomIds.addAll(ids);
        roomNames.clear();
        roomNames.addAll(names);
        items = beanList;
        for (Map.Entry<Long, RecyclerView.Adapter> page : mAdapterMap.entrySet()) {
            ((RoomListAdapter<T>) page.getValue()).setData(filter(items, page.getKey()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roomIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return roomNames.get(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        long roomId = roomIds.get(position);
        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerView.Adapter adapter = mAdapterMap.get(roomId);
        if (adapter == null) {
            adapter = generateListAdapter(0, roomId);
            mAdapterMap.put(roomId, adapter);
        }
        ((RoomListAdapter<T>) adapter).setData(filter(items, roomId));
        list.setAdapter(adapter);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
