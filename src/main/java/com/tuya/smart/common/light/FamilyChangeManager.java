/*
 * Singleton that keeps the home and device list caches in step with the current family. A family
 * switch clears HomeDataManager and DeviceListManager, and a family detail update reloads both and
 * then refreshes the device list. Observers register through the family service fetched at
 * construction, while the mesh activity lifecycle observer is attached to the application
 * separately, so each register call needs its matching unregister call.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.bluemesh.manager.MeshCrossActivityLifecycleObserver;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailExObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.home.sdk.bean.HomeBean;

public class FamilyChangeManager implements OnFamilyChangeObserver, OnFamilyDetailExObserver {
    public AbsFamilyService familyService;
    public MeshCrossActivityLifecycleObserver lifecycleObserver;

    public static class SingletonHolder {
        /**
         * Created the first time the holder class is used, which is the first getInstance call.
         */
        public static FamilyChangeManager INSTANCE = new FamilyChangeManager();

        public static FamilyChangeManager getInstance() {
            return INSTANCE;
        }
    }

    public static FamilyChangeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public FamilyChangeManager() {
        lifecycleObserver = new MeshCrossActivityLifecycleObserver();
        // The service found here may be null, and registerObservers and unregisterObservers check
        // for that and then do nothing.
        familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    }

    public void registerLifecycle() {
        ServiceLocator.getApplication().registerActivityLifecycleCallbacks(lifecycleObserver);
    }

    public void unregisterLifecycle() {
        ServiceLocator.getApplication().unregisterActivityLifecycleCallbacks(lifecycleObserver);
    }

    public void registerObservers() {
        if (familyService != null) {
            // Unregister must use the same pair.
            familyService.registerObserver((OnFamilyChangeObserver) this);
            familyService.addFamilyDetailObserver((OnFamilyDetailObserver) this);
        }
    }

    public void unregisterObservers() {
        if (familyService != null) {
            familyService.unregisterObserver((OnFamilyChangeObserver) this);
            familyService.removeFamilyDetailObserver((OnFamilyDetailObserver) this);
        }
    }

    @Override
    public void onFamilyChanged(long familyId, String name) {
        String tag = "home change  familyId :" + familyId;
        //clear data
        HomeDataManager.getInstance().clear();
        DeviceListManager.getInstance().clear();
    }

    @Override
    public void onFamilyDetailExChanged(HomeBean homeBean) {
        String tag = "home change2  familyId :" + homeBean.getHomeId();
        // The caches are reloaded before the device list refresh, the same sequence that
        // onGetCurrentFamilyDetail runs.
        HomeDataManager.getInstance().reload();
        DeviceListManager.getInstance().reload();
        DeviceListManager.getInstance().refresh();
    }

    @Override
    public void onGetCurrentFamilyDetail(HomeBean homeBean) {
        String tag = "home change3  familyId :" + homeBean.getHomeId();
        HomeDataManager.getInstance().reload();
        DeviceListManager.getInstance().reload();
        DeviceListManager.getInstance().refresh();

    }
}
