package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices and groups of the current family, built from its home data and handed to the item
 * cache that the home page's screens read (DeviceCacheManager).
 */
public final class DeviceListManager {
    private static final DeviceListManager INSTANCE = new DeviceListManager();
    private volatile List<HomeItemUIBean> items = new ArrayList<>();

    private DeviceListManager() {
    }

    public static DeviceListManager getInstance() {
        return INSTANCE;
    }

    /**
     * The items of the family left behind are dropped from the cache too.
     */
    public void clear() {
        items = new ArrayList<>();
        DeviceCacheManager.getInstance().setHomeItemList(items);
    }

    /**
     * Builds the items from the home data; none while there is no home data.
     */
    public void reload() {
        HomeBean homeBean = HomeDataManager.getInstance().getHomeBean();
        items = homeBean == null ? new ArrayList<HomeItemUIBean>() : LightDeviceListManager.buildItems(homeBean);
    }

    public void refresh() {
        DeviceCacheManager.getInstance().setHomeItemList(items);
    }
}
