/*
 * Reads the current home id from the family service found through ServiceManager, then that home's
 * HomeBean from the light SDK's data cache. isAdmin and getRole both go through currentHome. A
 * missing service gives id 0, and id 0 gives no home, so isAdmin is then false and getRole is -1.
 * switchHome passes the home's name when the cache has it.
 */
package com.tuya.smart.homepage.device.list.usecase.impl;

import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaFamilyUseCase;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

/**
 * The current home of the family service, and the user's role in it as the home cache holds it
 * (2 owner, 1 admin, 0 member; -1 when the home is not known).
 */
public class TuyaFamilyUseCase implements ITuyaFamilyUseCase {
    private AbsFamilyService familyService() {
        return (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    }

    private HomeBean currentHome() {
        long homeId = getCurrentHomeId();
        // Id 0 stands for no current home, so the cache is not asked.
        return homeId == 0L ? null : TuyaLightSdk.getDataInstance().getHomeBean(homeId);
    }

    @Override
    public boolean isAdmin() {
        HomeBean home = currentHome();
        return home != null && home.isAdmin();
    }

    @Override
    public int getRole() {
        HomeBean home = currentHome();
        return home == null ? -1 : home.getRole();
    }

    @Override
    public long getCurrentHomeId() {
        AbsFamilyService service = familyService();
        return service == null ? 0L : service.getCurrentHomeId();
    }

    @Override
    public void switchHome(long homeId) {
        AbsFamilyService service = familyService();
        HomeBean home = TuyaLightSdk.getDataInstance().getHomeBean(homeId);
        if (service != null) {
            // A home missing from the cache still becomes current, with a null name. Without the
            // service, nothing changes.
            service.setCurrentHome(homeId, home == null ? null : home.getName());
        }
    }
}
