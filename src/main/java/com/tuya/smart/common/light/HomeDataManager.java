package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

/**
 * The detail of the current family as the home SDK's cache holds it; none while another family
 * is being chosen.
 */
public final class HomeDataManager {
    private static final HomeDataManager INSTANCE = new HomeDataManager();
    private volatile HomeBean homeBean;

    private HomeDataManager() {
    }

    public static HomeDataManager getInstance() {
        return INSTANCE;
    }

    public HomeBean getHomeBean() {
        return homeBean;
    }

    public void clear() {
        homeBean = null;
    }

    /**
     * Takes the current family's detail from the cache; null while the cache has none.
     */
    public void reload() {
        homeBean = TuyaLightSdk.getDataInstance().getHomeBean(HomeIdHelper.getCurrentHomeId());
    }
}
