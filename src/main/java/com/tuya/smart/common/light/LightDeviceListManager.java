/*
 * initData shows the loading state and asks the repo for the home from the cloud. homeCallback
 * turns the HomeBean into items and rooms, stores the items in DeviceCacheManager, replaces
 * roomList and hands both to the view. refreshCache asks for the cached home instead, but only
 * after a caller has set dataReady. The ViewPager is made here and is linked to the pager tab once
 * setAdapter is called, and release detaches the adapter and drops the view, after which home
 * callbacks do nothing.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.device.list.api.IDeviceListView;
import com.tuya.smart.homepage.repo.api.IDevListRepo;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.light.adapter.RoomDevAdapter;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.tab.PagerTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The room pager of the lighting home: loads the current home's detail through the device list
 * repo and hands its rooms (the first one, id -1, holds all) and items to the list view.
 */
public class LightDeviceListManager {
    /**
     * Id of the all-devices tab, which buildRooms always puts first.
     */
    public static final long ROOM_ALL = -1L;
    public final Activity activity;
    public IDeviceListView view;
    public final PagerTab pagerTab;
    public final ViewPager viewPager;
    public final List<RoomUIBean> roomList = new ArrayList<>();
    public Fragment fragment;
    /**
     * Set only by callers through setDataReady; while it is false, refreshCache does nothing.
     */
    public boolean dataReady;

    public final IDevListRepo.IDevDataCallback<HomeBean> homeCallback = new IDevListRepo.IDevDataCallback<HomeBean>() {
        @Override
        public void onSuccess(HomeBean bean, boolean isLoadFromLocalCache) {
            // Results are dropped once release has cleared the view or when the fragment is no
            // longer added; with no fragment set, only the view is checked.
            if (view == null || (fragment != null && !fragment.isAdded())) {
                return;
            }
            List<HomeItemUIBean> items = buildItems(bean);
            // The item cache is filled before the view hears of the new data.
            DeviceCacheManager.getInstance().setHomeItemList(items);
            List<RoomUIBean> rooms = buildRooms(activity, bean);
            // Replaced in place, so a list that getRoomList returned earlier sees the new rooms.
            roomList.clear();
            roomList.addAll(rooms);
            view.updateData(rooms, items);
            view.loadFinish();
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            // Unlike success, an error checks only the view, not the fragment.
            if (view == null) {
                return;
            }
            view.updateNoneDataByError();
            view.loadFinish();
        }
    };

    public LightDeviceListManager(Activity activity, IDeviceListView view, PagerTab pagerTab) {
        this.activity = activity;
        this.view = view;
        this.pagerTab = pagerTab;
        viewPager = new ViewPager(activity);
        // View.generateViewId gives the pager, made in code, an id that does not clash with the
        // layout's ids.
        viewPager.setId(View.generateViewId());
    }

    public void setFragmentListener(Fragment fragment) {
        this.fragment = fragment;
    }

    public View getContainerView() {
        return viewPager;
    }

    public View getSwipeTarget() {
        return viewPager;
    }

    public List<RoomUIBean> getRoomList() {
        return roomList;
    }

    public void setAdapter(RoomDevAdapter adapter) {
        viewPager.setAdapter(adapter);
        pagerTab.setViewPager(viewPager);
    }

    /**
     * Both this and getCurrentRoomPosition return the pager's current page index.
     */
    public int getCurrentList() {
        return viewPager.getCurrentItem();
    }

    public int getCurrentRoomPosition() {
        return viewPager.getCurrentItem();
    }

    public void onPageChanged(int index) {
        viewPager.setCurrentItem(index);
    }

    public void initData() {
        loadStart();
        reload();
    }

    public void loadStart() {
        view.loadStart();
    }

    /**
     * Loads the current home from the cloud.
     */
    public void reload() {
        // Passing true asks for the cloud copy; refreshCache passes false for the cached one.
        DevListRepoProvider.getInstance().getDevListRepo(activity).loadHomeDetail(homeCallback, true);
    }

    /**
     * Shows the home as the local cache holds it, once a first load has filled the cache.
     */
    public void refreshCache() {
        if (dataReady) {
            DevListRepoProvider.getInstance().getDevListRepo(activity).loadHomeDetail(homeCallback, false);
        }
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    /**
     * The all-devices entry comes first, then the home's rooms in their order; e.g. rooms Kitchen
     * and Bedroom give three tabs: All devices (-1), Kitchen, Bedroom.
     */
    public static List<RoomUIBean> buildRooms(Context context, HomeBean home) {
        List<RoomUIBean> rooms = new ArrayList<>();
        rooms.add(new RoomUIBean(ROOM_ALL, context.getString(R.string.ty_home_all_devices)));
        for (RoomBean room : home.getRooms()) {
            rooms.add(new RoomUIBean(room.getRoomId(), room.getName()));
        }
        return rooms;
    }

    /**
     * The home's own and shared devices and groups, each with the ids of the rooms that hold it.
     */
    public static List<HomeItemUIBean> buildItems(HomeBean home) {
        // The order is fixed: own devices, shared devices, own groups, shared groups, with the
        // shared flag set for the second and fourth.
        List<HomeItemUIBean> items = new ArrayList<>();
        addDevices(items, home, home.getDeviceList(), false);
        addDevices(items, home, home.getSharedDeviceList(), true);
        addGroups(items, home, home.getGroupList(), false);
        addGroups(items, home, home.getSharedGroupList(), true);
        return items;
    }

    private static void addDevices(List<HomeItemUIBean> items, HomeBean home, List<DeviceBean> devices, boolean shared) {
        for (DeviceBean device : devices) {
            List<Long> roomIds = new ArrayList<>();
            String roomName = null;
            // Every room is checked, so an item in several rooms keeps all their ids; e.g. a
            // device in rooms 5 and 7 gets roomIds [5, 7] and the name of room 5, the first match.
            for (RoomBean room : home.getRooms()) {
                if (room.getDevIds().contains(device.getDevId())) {
                    roomIds.add(room.getRoomId());
                    roomName = roomName == null ? room.getName() : roomName;
                }
            }
            // A null online flag counts as offline through Boolean.TRUE.equals.
            HomeItemUIBean item = new HomeItemUIBean(device.getDevId(), device.getName(), false,
                    Boolean.TRUE.equals(device.getIsOnline()), shared, device.getCategory(), 0, roomIds);
            item.setRoomBelong(roomName);
            String switchDpId = switchDpId(device.getDps());
            if (switchDpId != null) {
                // The cast holds because switchDpId only picks entries whose value is a Boolean.
                item.setSwitch(switchDpId, (Boolean) device.getDps().get(switchDpId));
            }
            items.add(item);
        }
    }

    /**
     * The switch of a device is its boolean dp with the lowest id, if it has one.
     */
    public static String switchDpId(Map<String, Object> dps) {
        String switchDpId = null;
        if (dps != null) {
            for (Map.Entry<String, Object> dp : dps.entrySet()) {
                // Keys compare as numbers, not as text: with dps {"20": true, "3": false, "1":
                // 50}, the value of "1" is not a Boolean, so "3" wins over "20". With null dps or
                // no Boolean dp the result is null.
                if (dp.getValue() instanceof Boolean && (switchDpId == null
                        || Integer.parseInt(dp.getKey()) < Integer.parseInt(switchDpId))) {
                    switchDpId = dp.getKey();
                }
            }
        }
        return switchDpId;
    }

    private static void addGroups(List<HomeItemUIBean> items, HomeBean home, List<GroupBean> groups, boolean shared) {
        for (GroupBean group : groups) {
            List<Long> roomIds = new ArrayList<>();
            String roomName = null;
            for (RoomBean room : home.getRooms()) {
                if (room.getGroupIds().contains(group.getId())) {
                    roomIds.add(room.getRoomId());
                    roomName = roomName == null ? room.getName() : roomName;
                }
            }
            // A group's numeric id is turned into the string item id, and unlike devices, groups
            // get no switch.
            HomeItemUIBean item = new HomeItemUIBean(String.valueOf(group.getId()), group.getName(), true,
                    group.getIsOnline(), shared, group.getCategory(), 0, roomIds);
            item.setRoomBelong(roomName);
            items.add(item);
        }
    }

    /**
     * The room tabs show only while there are rooms.
     */
    public void showEmptyState() {
        // Reads the adapter's count, so setAdapter must have been called first; zero pages hide
        // the tabs.
        pagerTab.setVisibility(viewPager.getAdapter().getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the room tabs anew from the pager's rooms.
     */
    public void notifyListChanged() {
        pagerTab.setViewPager(viewPager);
        showEmptyState();
    }

    public void clearCache() {
        roomList.clear();
        // Empties roomList and replaces the shared item cache with an empty list.
        DeviceCacheManager.getInstance().setHomeItemList(new ArrayList<HomeItemUIBean>());
    }

    /**
     * The lighting list has no update button of its own; the page shows its own one.
     */
    public void setUpdateButtonVisibility(int visibility) {
    }

    public void release() {
        // Detaching the adapter and dropping the view makes any home callback that answers later
        // return early.
        viewPager.setAdapter(null);
        view = null;
    }
}
