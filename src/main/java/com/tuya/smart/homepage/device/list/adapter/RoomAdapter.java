/*
 * Pages room tabs, each backed by its own RecyclerView kept in mViewMap, and feeds them device
 * lists. updateContentDataSet splits the full list per room with filter, stores each room's list
 * in deviceListMap and pushes it to that room's adapter. notifyContentDataSetChanged re-submits
 * the stored lists through each adapter's differ. instantiateViewByRoom reuses or creates a room's
 * RecyclerView from the current RoomItemProvider and fills it from deviceListMap. viewDestroy
 * drops the room's adapter from the provider's adapterMap. When no provider is set yet, one is
 * taken from deviceListStyle using a count.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.RoomItemProvider;
import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.BaseRoomAdapter;
import com.tuya.smart.homepage.device.list.base.base.recyclerview.IDeviceListStyle;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IRoomUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomAdapter extends BaseRoomAdapter<RecyclerView, HomeItemUIBean, RoomUIBean> {
    public static final String TAG = "RoomAdapter";

    /**
     * Maps a room id to that room's filtered device list. Once an entry exists, later updates
     * reuse its List object, so adapters given it keep a live reference.
     */
    public final LongSparseArray<List<HomeItemUIBean>> deviceListMap = new LongSparseArray<>();

    public static final int NUM_2 = 2;

    /**
     * 客户端本地排序
     */
    public final Comparator<HomeItemUIBean> mAllClientSortComparator = new Comparator<HomeItemUIBean>() {
        @Override
        public int compare(HomeItemUIBean o1, HomeItemUIBean o2) {
            // Sorts descending by clientSortId: an item with 9 comes before one with 3, and equal
            // ids compare as 0.
            if (o2.getClientSortId() > o1.getClientSortId()) {
                return 1;
            }
            if (o2.getClientSortId() == o1.getClientSortId()) {
                return 0;
            }
            return -1;
        }
    };

    public final Comparator<HomeItemUIBean> mRoomComparator = new Comparator<HomeItemUIBean>() {
        @Override
        public int compare(HomeItemUIBean o1, HomeItemUIBean o2) {
            // Sorts ascending by roomSortId: an item with 3 comes before one with 9.
            if (o2.getRoomSortId() > o1.getRoomSortId()) {
                return -1;
            }
            if (o2.getRoomSortId() == o1.getRoomSortId()) {
                return 0;
            }
            return 1;
        }
    };


    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    /**
     * Set through setOnScrollListener. Only RecyclerViews already in mViewMap at that moment get
     * it; instantiateViewByRoom does not attach it to views created later.
     */
    public RecyclerView.OnScrollListener mOnScrollListener;

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;

        for (RoomUIBean prov : mTabList) {
            if (mViewMap.get(prov.getId()) != null) {
                mViewMap.get(prov.getId()).addOnScrollListener(onScrollListener);
            }
        }
    }

    public void removeScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // The stored listener is cleared whatever is passed, while only the given listener is
        // removed from each room view.
        this.mOnScrollListener = null;
        for (RoomUIBean prov : mTabList) {
            if (mViewMap.get(prov.getId()) != null) {
                mViewMap.get(prov.getId()).removeOnScrollListener(onScrollListener);
            }
        }
    }

    public boolean isSlideToBottom(int position) {
        if (position < 0 || mTabList == null || position >= mTabList.size()) {
            return false;
        }

        RoomUIBean room = mTabList.get(position);
        RecyclerView recyclerView = mViewMap.get(room.getId());

        if (recyclerView == null) {
            return false;
        }

        // The list is at the bottom when the visible extent plus the offset reaches the scroll
        // range: range 2000, extent 800 and offset 1200 give 2000 >= 2000, so true. A bad position
        // or a room without a view returns false.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }


    public boolean hasCurrentListOnTop(int position) {
        if (position < 0 || mTabList == null || position >= mTabList.size()) {
            return false;
        }
        // An offset of 0 means nothing is scrolled above the top. A bad position or a room without
        // a view returns false.
        RoomUIBean room = mTabList.get(position);
        RecyclerView recyclerView = mViewMap.get(room.getId());
        // 列表是否已滚动到顶部
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() <= 0;
    }


    public RoomAdapter(Context context, RoomItemProvider roomItemProvider) {
        super(context, roomItemProvider);
    }

    public RoomAdapter(Context context, IDeviceListStyle deviceListStyle) {
        super(context, deviceListStyle);
    }

    @Override
    public void notifyContentDataSetChanged(List<HomeItemUIBean> allDataList) {
        // allDataList is used only for its size, to pick a provider when none is set. The
        // submitted lists come from deviceListMap, so they reflect the last updateContentDataSet,
        // and a room without an entry submits null.
        if(mRoomItemProvider == null && deviceListStyle != null) {
            mRoomItemProvider = deviceListStyle.get(allDataList.size());
        }

        for (RoomUIBean roomUIBean : mTabList) {
            long roomId = roomUIBean.getId();
            if (mRoomItemProvider != null) {
                // 读取每个房间绑定的Adapter
                BaseDevListAdapter adapter = mRoomItemProvider.adapterMap.get(roomId);
                // Rooms whose adapter is not in adapterMap are skipped, such as rooms not created
                // yet or destroyed by viewDestroy.
                if (adapter instanceof AbsTuyaHomeDevListAdapter) {
                    ((AbsTuyaHomeDevListAdapter)adapter).submit(deviceListMap.get(roomId));
                } else {
                    String msg = String.format("Adapter for roomId: %d, roomName: %s is not ready yet.",
                        roomId, roomUIBean.getName());
                }
            }
        }
    }

    public void notifyRoomDataSetChanged(int lastRoomCount) {
        // Passes lastRoomCount to the same style lookup that the content methods feed with the
        // device count, and only when no provider is set yet.
        if (mRoomItemProvider == null && deviceListStyle != null) {
            mRoomItemProvider = deviceListStyle.get(lastRoomCount);
        }
        notifyDataSetChanged();
    }

    public void updateContentDataSet(List<HomeItemUIBean> allDataList) {
        boolean styleChanged = false;
        RoomItemProvider newStyleGetter = null;
        if(deviceListStyle != null) {
            newStyleGetter = deviceListStyle.get(allDataList.size());
        }
        // A switch is flagged when the lookup returns a different provider object than the current
        // one. A null lookup keeps the current provider.
        if (newStyleGetter != null && newStyleGetter != mRoomItemProvider) {
            styleChanged = true;
        }

        for (RoomUIBean roomUIBean : mTabList) {
            long roomId = roomUIBean.getId();
            List<HomeItemUIBean> devListList = deviceListMap.get(roomId);
            List<HomeItemUIBean> adapterItemList = filter(allDataList, roomId);

            if (devListList != null) {
                // 保持List 引用不变
                devListList.clear();
                devListList.addAll(adapterItemList);
            } else {
                deviceListMap.put(roomId, adapterItemList);
                devListList = adapterItemList;
            }

            if (mRoomItemProvider != null) {
                // The provider switch happens at most once per call, at the first room and before
                // any adapter lookup. It is skipped when no provider is set yet or when mTabList
                // is empty.
                if (styleChanged) {
                    changeItemProvider(newStyleGetter);
                    styleChanged = false;
                }
                // 读取每个房间绑定的Adapter
                BaseDevListAdapter adapter = mRoomItemProvider.adapterMap.get(roomId);
                if (adapter instanceof AbsTuyaHomeDevListAdapter) {
                    ((AbsTuyaHomeDevListAdapter)adapter).setData(devListList);
                } else {
                    String msg = String.format("Adapter for roomId: %d, roomName: %s is not ready yet.",
                        roomId, roomUIBean.getName());
                }
            }
        }

    }

    // 数据过滤
    @NonNull
    @Override
    public List<HomeItemUIBean> filter(List<HomeItemUIBean> allData, long roomId) {
        // Example with A in rooms [5], B with no rooms but shared, and C with no rooms and not
        // shared: roomId -1 gives A, B and C; -2 gives A and B; 5 gives only A.
        List<HomeItemUIBean> itemData = new ArrayList<>();

        // 当选全部房间时
        if (-1 == roomId) {
            itemData.addAll(allData);
            // Lists shorter than two need no sort. Collections.sort is stable, so items with equal
            // sort ids keep their input order.
            if (itemData.size() >= NUM_2) {
                Collections.sort(itemData, mAllClientSortComparator);
            }
        } else if (-2 == roomId) {
            for (HomeItemUIBean item : allData) {
                if (item.getRoomBelongList() == null || item.getRoomBelongList().isEmpty()) {
                    if (item.isShared()) {
                        itemData.add(item);
                    }
                } else {
                    itemData.add(item);
                }
            }
            if (itemData.size() >= NUM_2) {
                Collections.sort(itemData, mAllClientSortComparator);
            }
        } else {
            // Items without a room list are skipped. The result is ordered by roomSortId
            // ascending.
            for (HomeItemUIBean item : allData) {
                if (item.getRoomBelongList() != null && item.getRoomBelongList().contains(roomId)) {
                    itemData.add(item);
                }
            }
            if (itemData.size() >= NUM_2) {
                Collections.sort(itemData, mRoomComparator);
            }
        }

        return itemData;
    }

    /**
     * 每个房间都需要实例化一个对应的List填充内容
     */
    @NonNull
    @Override
    public RecyclerView instantiateViewByRoom(int pos, final IRoomUIBean room) {
        String s = "instantiateViewByRoom with pos: " + pos;

        long roomId = room.getId();
        RecyclerView cachedRecyclerView = mViewMap.get(roomId);
        // A cached view is reused only when its tag, which must be a String, names the current
        // provider and the view still has an adapter. Otherwise the provider builds a new view, so
        // mRoomItemProvider must be non-null here.
        if (cachedRecyclerView != null && cachedRecyclerView.getTag() != null) {
            // 根据ViewTags里面的tag判断是否需要刷新
            String tag = (String) cachedRecyclerView.getTag();
            if (mRoomItemProvider.getName().equals(tag)) {
                // 已有缓存这个视图 不需要重新创建
                if(cachedRecyclerView.getAdapter() != null) {
                    return cachedRecyclerView;
                }
            }
        }

        final RecyclerView finalRecyclerView = mRoomItemProvider.createRecyclerView(mContext, pos, room);

        if (finalRecyclerView == null
            || finalRecyclerView.getAdapter() == null
            || !(finalRecyclerView.getAdapter() instanceof  BaseDevListAdapter)) {
            // A null view, or one whose adapter is missing or not a BaseDevListAdapter, is
            // returned without data or an observer.
            return finalRecyclerView;
        }

        // 为各个房间补充 实体数据 填充Adapter 视图
        List<HomeItemUIBean> devListList = deviceListMap.get(roomId);

        BaseDevListAdapter baseAdapter = (BaseDevListAdapter) finalRecyclerView.getAdapter();
        if(baseAdapter instanceof AbsTuyaHomeDevListAdapter) {
            final AbsTuyaHomeDevListAdapter adapter = (AbsTuyaHomeDevListAdapter)baseAdapter;

            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);

                    // Only insertions at the top can push the first visible rows down.
                    if (positionStart != 0) {
                        return;
                    }

                    // 在顶部插入数据 并且之前view处于最顶部时 保持在最顶部
                    LinearLayoutManager layoutManager = (LinearLayoutManager) finalRecyclerView.getLayoutManager();
                    String s = "onItemRangeInserted:" + positionStart + ",FirstVisibleItem:"
                        + (layoutManager == null? "null" :
                            layoutManager.findFirstVisibleItemPosition());
                    // With the first visible row at 0 and two rows inserted at 0, the old first
                    // row moves to position 2, and scrolling to 0 brings the new rows into view.
                    // The cast requires a LinearLayoutManager or a subclass of it.
                    if (layoutManager != null
                        && layoutManager.findFirstVisibleItemPosition() == positionStart) {
                        finalRecyclerView.smoothScrollToPosition(0);
                    }
                }
            });

            // 为RecyclerView的adapter填充数据
            if (devListList != null) {
                // Hands over the same List object stored in deviceListMap; a room with no entry
                // gets an empty list.
                adapter.setData(devListList);
            } else {
                adapter.setData(Collections.<HomeItemUIBean>emptyList());
            }
        }

        return finalRecyclerView;
    }

    @Override
    public void viewDestroy(RecyclerView view, int pos, IRoomUIBean room) {
        String s = "viewDestroy with pos: " + pos;

        long roomId = room.getId();
        // Runs the adapter's onDestroy and removes its entry, so content updates skip this room
        // until a new adapter appears in adapterMap. deviceListMap keeps the room's list.
        if(mRoomItemProvider.adapterMap.get(roomId)!=null) {
            mRoomItemProvider.adapterMap.get(roomId).onDestroy();
        }
        mRoomItemProvider.adapterMap.remove(roomId);
    }

}
