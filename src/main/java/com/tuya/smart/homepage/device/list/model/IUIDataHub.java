package com.tuya.smart.homepage.device.list.model;

import androidx.lifecycle.LiveData;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.homepage.repo.api.IDevListRepo;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;

import java.util.List;

/**
 * The current home as the device list shows it: its rooms and items, kept from each load.
 */
public interface IUIDataHub {
    List<HomeItemUIBean> getAllItems();

    List<RoomUIBean> getRooms();

    LiveData<List<HomeItemUIBean>> getHomeItemsLiveData();

    IDevListRepo getRepo();

    void update(HomeBean home);

    void reload();

    boolean requestWarnData(HomeBean home, Runnable done);

    void setHomeResultCallback(ITuyaHomeResultCallback callback);
}
