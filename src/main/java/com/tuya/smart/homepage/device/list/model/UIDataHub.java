/*
 * Builds the device list's rooms and items from a loaded home and publishes the items through
 * LiveData. update turns a HomeBean into this state, while reload and requestWarnData ask the repo
 * for the home again and hand the result to a UiHomeResultCallback made with this hub and the
 * outer callback. setHomeResultCallback sets that outer callback and onDestroy drops it, so loads
 * started after onDestroy are given null as the outer callback.
 */
package com.tuya.smart.homepage.device.list.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tuya.smart.common.light.ItemStateManager;
import com.tuya.smart.common.light.LightDeviceListManager;
import com.tuya.smart.common.light.UiHomeResultCallback;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.homepage.repo.api.IDevListRepo;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the rooms (the first, id -1, holds all) and the items of the last home loaded through the
 * repo, in the cloud's order, and tells the observers of the items.
 */
public class UIDataHub implements IUIDataHub, IUIDataLifecycle {
    public final Context context;
    public final IDevListRepo repo;
    public final MutableLiveData<List<HomeItemUIBean>> homeItems = new MutableLiveData<>();
    /**
     * Volatile, so a thread reading the list sees each newly assigned list whole; it holds an
     * empty list until the first update.
     */
    public volatile List<HomeItemUIBean> allItems = Collections.emptyList();
    public volatile List<RoomUIBean> rooms = Collections.emptyList();
    public ITuyaHomeResultCallback homeResultCallback;

    public UIDataHub(Context context, IDevListRepo repo) {
        this.context = context;
        this.repo = repo;
    }

    @Override
    public List<HomeItemUIBean> getAllItems() {
        // Returned as is, not copied, unlike getRooms.
        return allItems;
    }

    @Override
    public List<RoomUIBean> getRooms() {
        // A copy, so a caller may change the list without touching the hub's rooms.
        return new ArrayList<>(rooms);
    }

    @Override
    public LiveData<List<HomeItemUIBean>> getHomeItemsLiveData() {
        return homeItems;
    }

    @Override
    public IDevListRepo getRepo() {
        return repo;
    }

    @Override
    public void update(HomeBean home) {
        List<HomeItemUIBean> items = LightDeviceListManager.buildItems(home);
        for (int i = 0; i < items.size(); i++) {
            // The sort ids count down and up. With 3 items the first gets (3, 0) and the last gets
            // (1, 2).
            items.get(i).setSortIds(items.size() - i, i);
            // Carries each item's expanded state from ItemStateManager over into the new items, so
            // a reload keeps what the user opened.
            items.get(i).setShowAllSubItems(ItemStateManager.getInstance().isExpanded(items.get(i)));
        }
        // Rooms and items are assigned before posting, so an observer that reads getRooms or
        // getAllItems sees the new home. postValue may run off the main thread, and when posts
        // come quickly only the latest list is delivered.
        rooms = LightDeviceListManager.buildRooms(context, home);
        allItems = items;
        homeItems.postValue(items);
    }

    /**
     * Shows the home again as the local cache holds it.
     */
    @Override
    public void reload() {
        // false asks the repo not to go to the server.
        repo.loadHomeDetail(new UiHomeResultCallback(this, homeResultCallback), false);
    }

    /**
     * Asks the cloud again for the home's devices and their state; false when there is no home.
     */
    @Override
    public boolean requestWarnData(HomeBean home, final Runnable done) {
        if (home == null) {
            return false;
        }
        repo.loadHomeDetail(new UiHomeResultCallback(this, homeResultCallback) {
            @Override
            public void onSuccess(HomeBean bean, boolean isLoadFromLocalCache) {
                super.onSuccess(bean, isLoadFromLocalCache);
                // done runs only after the normal success handling, and not at all on error.
                done.run();
            }
        }, true);
        // true means a load was started, not that it succeeded.
        return true;
    }

    @Override
    public void setHomeResultCallback(ITuyaHomeResultCallback callback) {
        homeResultCallback = callback;
    }

    @Override
    public void onDestroy() {
        homeResultCallback = null;
    }
}
