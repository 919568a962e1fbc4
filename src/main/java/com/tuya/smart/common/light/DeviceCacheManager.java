package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.service.HomepageServiceImpl;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.TuyaSdk;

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

    /**
     * Reads the current home anew from the cloud, so the cache gets its changed devices and groups,
     * and tells the home page, which then shows them.
     */
    public static void refresh() {
        AbsFamilyService familyService = (AbsFamilyService)
                ServiceManager.getInstance().findService(AbsFamilyService.class.getName());
        if (familyService == null) {
            return;
        }
        TuyaLightSdk.newHomeInstance(familyService.getCurrentHomeId())
                .getHomeDetail(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        MallLifecycle homepage = ServiceManager.getInstance().getService(AbsHomepageService.class.getName());
                        if (homepage instanceof HomepageServiceImpl) {
                            ((HomepageServiceImpl) homepage).notifyFamilyDevsChanged();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        AppLogger2.warn("DeviceCacheManager", "home refresh failed: " + errorMsg);
                    }
                });
    }

    /**
     * Tells the home page of a new or changed group (HomeDataEvent), which then opens its panel.
     */
    public static void refreshGroup(long groupId) {
        TuyaSdk.getEventBus().post(new HomeDataEvent(groupId));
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
