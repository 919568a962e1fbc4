/*
 * ViewPager adapter with one RecyclerView page per room tab. updateHomeUIBeanData stores the
 * home's items and list style. Each page shows its room's share of those items, cut out by filter.
 * Created pages are tracked by room id in mViewMap, so notifyContentDataChanged can refill them.
 * hasCurrentListOnTop uses the same map to report scroll state. The scroll and click listeners are
 * stored so pages created later get them too.
 */
package com.tuya.smart.homepage.view.light.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.base.adapter.BaseTabPagerAdapter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * The room pager of the lighting home: one page a room, listing the devices and groups of that
 * room by name (id -1 lists all). Offline items are dimmed.
 */
public class RoomDevAdapter extends BaseTabPagerAdapter<RoomUIBean> {
    /**
     * Column count of the grid used for Style.TYPE_MULTI; the other style uses a single-column
     * list.
     */
    public static final int MULTI_STYLE_COLUMNS = 2;
    public final Context mContext;
    /**
     * Only pages the pager has created, keyed by room id; destroyItem removes them again.
     */
    public final LongSparseArray<RecyclerView> mViewMap = new LongSparseArray<>();
    public List<HomeItemUIBean> mItems = new ArrayList<>();
    /**
     * Read only when a page is created, so a new style reaches shown pages once the pager rebuilds
     * them.
     */
    public Style mStyle = Style.TYPE_MULTI;
    public RecyclerView.OnScrollListener mOnScrollListener;
    public OnItemClickListener mOnItemClickListener;

    public RoomDevAdapter(Context context, List<RoomUIBean> roomList) {
        mContext = context;
        // mTabList comes from the base adapter and holds the tabs in page order.
        mTabList.addAll(roomList);
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabList.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Every page counts as moved, so a change of rooms rebuilds all pages.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Because of this, notifyDataSetChanged makes the pager destroy and re-create every page.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        long roomId = mTabList.get(position).getId();
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(mStyle == Style.TYPE_MULTI
                ? new GridLayoutManager(mContext, MULTI_STYLE_COLUMNS) : new LinearLayoutManager(mContext));
        // The page gets a filtered copy, so later changes to mItems reach it only through
        // notifyContentDataChanged.
        ItemAdapter itemAdapter = new ItemAdapter(filter(roomId));
        itemAdapter.onItemClickListener = mOnItemClickListener;
        recyclerView.setAdapter(itemAdapter);
        if (mOnScrollListener != null) {
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
        container.addView(recyclerView);
        // If two tabs share a room id, the later page replaces the earlier one in the map.
        mViewMap.put(roomId, recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // destroyItem receives no room id, so the page is found by its view. LongSparseArray
        // compares values with ==.
        int index = mViewMap.indexOfValue((RecyclerView) object);
        if (index >= 0) {
            mViewMap.removeAt(index);
        }
    }

    public List<HomeItemUIBean> filter(long roomId) {
        List<HomeItemUIBean> roomItems = new ArrayList<>();
        for (HomeItemUIBean item : mItems) {
            // Room id -1 keeps every item. For example, with items in rooms [3] and [3, 5], room 5
            // yields only the second.
            if (roomId == -1 || item.getRoomBelongList().contains(roomId)) {
                roomItems.add(item);
            }
        }
        return roomItems;
    }

    /**
     * Returns whether the rooms changed; if so they replace the current ones.
     */
    public boolean updateRoomUIData(List<RoomUIBean> roomUIBeans) {
        return tryUpdateTabDataSet(roomUIBeans);
    }

    /**
     * Only stores the data; notifyContentDataChanged or a page rebuild makes it visible.
     */
    public void updateHomeUIBeanData(List<HomeItemUIBean> items, Style style) {
        mItems = new ArrayList<>(items);
        mStyle = style;
    }

    /**
     * Gives each page that is shown the items of its room again.
     */
    public void notifyContentDataChanged() {
        // keyAt(i) is the room id of the page at valueAt(i), so each shown page is refilled for
        // its own room.
        for (int i = 0; i < mViewMap.size(); i++) {
            ((ItemAdapter) mViewMap.valueAt(i).getAdapter()).setItems(filter(mViewMap.keyAt(i)));
        }
    }

    /**
     * False for a position with no page shown yet.
     */
    public boolean hasCurrentListOnTop(int position) {
        if (position < 0 || position >= mTabList.size()) {
            return false;
        }
        RecyclerView recyclerView = mViewMap.get(mTabList.get(position).getId());
        // Any positive vertical offset means the list has scrolled away from its first row.
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() <= 0;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
        // Pages already shown get the listener now; pages created later get it in instantiateItem.
        for (int i = 0; i < mViewMap.size(); i++) {
            mViewMap.valueAt(i).addOnScrollListener(onScrollListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void clear() {
        mTabList.clear();
        // Only the bookkeeping is dropped; the pager removes the views through destroyItem.
        mViewMap.clear();
        mItems = new ArrayList<>();
    }

    public void onDestroy() {
        clear();
        // With no tabs left, the pager drops every page.
        notifyDataSetChanged();
    }

    /**
     * A row adapter: the item's name, dimmed when offline, followed by a switch.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final float OFFLINE_ALPHA = 0.5f;
        public List<HomeItemUIBean> items;
        public OnItemClickListener onItemClickListener;

        public ItemAdapter(List<HomeItemUIBean> items) {
            this.items = items;
        }

        public void setItems(List<HomeItemUIBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(parent.getContext());
            // 16 dp converted to pixels; for example, density 2 gives 32 px.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            name.setPadding(padding, padding, padding, padding);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new SwitchCompat(parent.getContext()));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HomeItemUIBean item = items.get(position);
            // Child order is fixed in onCreateViewHolder: index 0 is the name, index 1 is the
            // switch.
            TextView name = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
            SwitchCompat switchView = (SwitchCompat) ((ViewGroup) holder.itemView).getChildAt(1);
            // A device with a switch dp shows it; a tap asks for the other state, which shows once
            // the device reports it.
            switchView.setVisibility(item.getSwitchStatus() < 0 ? View.GONE : View.VISIBLE);
            switchView.setChecked(item.getSwitchStatus() == 1);
            // With no listener set, the switch toggles without telling anyone.
            switchView.setOnClickListener(onItemClickListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes the toggle the tap already made, leaving the item's stored state
                    // shown.
                    switchView.setChecked(item.getSwitchStatus() == 1);
                    onItemClickListener.onSwitchClick(item);
                }
            });
            name.setText(item.getTitle());
            // Online items are fully opaque; offline ones use OFFLINE_ALPHA, 0.5.
            name.setAlpha(item.isOnline() ? 1f : OFFLINE_ALPHA);
            name.setOnClickListener(onItemClickListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * onItemClick fires from a tap on the name, onSwitchClick from a tap on the switch.
     */
    public interface OnItemClickListener {
        void onItemClick(HomeItemUIBean item);

        void onSwitchClick(HomeItemUIBean item);
    }
}
