package com.tuya.smart.common.light;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the current home as the home list last showed them.
 */
public final class DeviceCacheManager {
    private static final DeviceCacheManager INSTANCE = new DeviceCacheManager();
    private volatile List<HomeItemUIBean> homeItemList = new ArrayList<>();

    private DeviceCacheManager() {
    }

    public static DeviceCacheManager getInstance() {
        return INSTANCE;
    }

    public List<HomeItemUIBean> getHomeItemList() {
        return homeItemList;
    }

    public void setHomeItemList(List<HomeItemUIBean> homeItemList) {
        this.homeItemList = new ArrayList<>(homeItemList);
    }
}
