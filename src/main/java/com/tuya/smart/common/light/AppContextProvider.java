package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;

/**
 * The app's current home.
 */
public final class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 0 while no home is current.
     */
    public long getHomeId() {
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        return familyService == null ? 0L : familyService.getCurrentHomeId();
    }
}
