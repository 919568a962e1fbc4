/*
 * Supplies a ViewPager with one page per room tab, taking the tabs from mTabList in
 * BaseTabPagerAdapter and asking the subclass to build each room's view. Each page that is shown
 * is cached by room id in mViewMap, with its room data in mRoomDataMap, so that destroyItem can
 * hand both back to viewDestroy and getItemViewByPosition can find the live view. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged makes the pager destroy
 * and re-create all of its pages. The three constructors each set only part of the state: the
 * device-list style or the item provider may stay null.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.common.light.RoomItemProviderImpl;
import com.tuya.smart.homepage.device.list.api.IRoomAdapterOption;
import com.tuya.smart.homepage.device.list.api.IRoomItemProvider;
import com.tuya.smart.homepage.device.list.base.base.recyclerview.IDeviceListStyle;
import com.tuya.smart.homepage.view.bean.IDevUIBean;
import com.tuya.smart.homepage.view.bean.IRoomUIBean;
import com.tuya.smart.homepage.view.bean.ITabUI;

import java.util.List;

public abstract class BaseRoomAdapter<T extends View, K extends IDevUIBean, R extends ITabUI<IRoomUIBean>> extends BaseTabPagerAdapter<R> implements IRoomAdapterOption<T> {

    public static final String TAG = "BaseRoomAdapter";

    public Context mContext;

    public RoomItemProviderImpl mRoomItemProvider;

    /**
     * Holds only the pages currently created by the pager; a room whose page is not live has no
     * entry. When two tabs have the same room id, the later put replaces the earlier view.
     */
    public final LongSparseArray<T> mViewMap = new LongSparseArray<>();

    /**
     * Kept alongside mViewMap with the same keys, so the data passed to viewDestroy is what the
     * page was built from, even if mTabList has since been replaced.
     */
    private final LongSparseArray<IRoomUIBean> mRoomDataMap = new LongSparseArray<>();
    @Nullable
    public IDeviceListStyle deviceListStyle;

    public BaseRoomAdapter(Context context) {
        this.mContext = context;
    }

    public BaseRoomAdapter(Context context, @NonNull IDeviceListStyle deviceListStyle) {
        this.mContext = context;
        this.deviceListStyle = deviceListStyle;
    }


    public BaseRoomAdapter(Context context, @NonNull RoomItemProviderImpl itemProvider) {
        mContext = context;
        mRoomItemProvider = itemProvider;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells the pager that no existing page keeps its place, which forces a full rebuild after
        // any data change, including changes in tab order.
        return POSITION_NONE;
    }

    @Override
    public void changeItemProvider(@NonNull IRoomItemProvider<T> itemProvider) {
        // Providers are matched by name, so passing a different instance with the same name
        // changes nothing.
        if (mRoomItemProvider != null && mRoomItemProvider.getName().equals(itemProvider.getName())) return;

        // Any provider that is not a RoomItemProviderImpl is ignored without error. The new
        // provider's items are cleared before the pages are rebuilt.
        if (itemProvider instanceof RoomItemProviderImpl) {
            mRoomItemProvider = (RoomItemProviderImpl) itemProvider;
            mRoomItemProvider.items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Shown pages are destroyed through destroyItem before the cache is dropped.
     */
    public synchronized void clear() {
        mTabList.clear();
        // The pager is notified while the caches are still filled, so the destroyItem calls it
        // triggers can still find each view.
        notifyDataSetChanged();
        mViewMap.clear();
        mRoomDataMap.clear();
    }

    public synchronized void onDestroy() {
        clear();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String message = "instantiateItem with pos: " + position;
        // The room id read here becomes the key under which the view and its data are cached.
        final IRoomUIBean roomUiData = mTabList.get(position).getTabUIData();
        T view = instantiateViewByRoom(position, roomUiData);
        // the view may still be attached to the container
        if (view.getParent() == null) {
            container.addView(view);
        }
        mViewMap.put(roomUiData.getId(), view);
        mRoomDataMap.put(roomUiData.getId(), roomUiData);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        String message = "destroyItem with pos: " + position;
        container.removeView((View) object);
        // The lookup uses the destroyed object itself, so it works after mTabList changed.
        @SuppressWarnings("unchecked")
        int index = mViewMap.indexOfValue((T) object);
        // A view that is not in the cache is still removed from the container, but viewDestroy is
        // not called for it.
        if (index >= 0) {
            long id = mViewMap.keyAt(index);
            T view = mViewMap.valueAt(index);
            final IRoomUIBean roomUiData = mRoomDataMap.get(id);
            viewDestroy(view, position, roomUiData);
            mViewMap.removeAt(index);
            mRoomDataMap.remove(id);
        }
    }

    @NonNull
    public abstract T instantiateViewByRoom(int position, IRoomUIBean tabUIData);

    public abstract void viewDestroy(T view, int position, IRoomUIBean tabUIData);

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        // The tab title shown by the pager is the room name.
        return mTabList.get(position).getTabUIData().getName();
    }

    /**
     * Subclass hook that chooses which devices belong to the room with the given id.
     */
    public abstract List<K> filter(List<K> beanList, long roomId);

    public abstract void notifyContentDataSetChanged(List<K> list);

    @NonNull
    public View getItemViewByPosition(int position) {
        R wrap = getTabInfoByPos(position);
        View rootView;
        if (wrap != null && wrap.getTabUIData() != null) {
            long id = wrap.getTabUIData().getId();
            rootView = mViewMap.get(id);
        } else {
            rootView = null;
        }
        return rootView;
    }
}
