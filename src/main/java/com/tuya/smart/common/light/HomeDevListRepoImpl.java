/*
 * Singleton repository that gives the home page device list access to home data through the light
 * SDK and the family service. getDataInstance and getHomeInstance hand out proxies, and the home
 * proxy asks the SDK for a new home instance each time it is read. loadHomeDetail looks up the
 * family service lazily. When no current home is set (id 0), it first asks for the default family
 * and requests home detail only if a non-zero id comes back; otherwise it requests the detail
 * directly. Results pass through HomeDetailCallback, which forwards them to the caller.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyDefaultGetter;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.repo.api.IDevListRepo;
import com.tuya.smart.homepage.repo.api.IHomeDevListRepo;
import com.tuya.smart.homepage.repo.proxy.IProxy;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

import java.util.Locale;

public class HomeDevListRepoImpl implements IHomeDevListRepo {
    public AbsFamilyService familyService;
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static HomeDevListRepoImpl instance;

    public HomeDevListRepoImpl() {
        initFamilyService();
    }

    public static HomeDevListRepoImpl getInstance() {
        if (null == instance) {
            synchronized (HomeDevListRepoImpl.class) {
                if (null == instance)
                    instance = new HomeDevListRepoImpl();
            }
        }

        return instance;
    }

    @Override
    public IProxy<ITuyaHomeDataManager> getDataInstance() {
        // Returns a new proxy on every call.
        return new HomeDataManagerProxy();
    }

    @Override
    public IProxy<ITuyaHome> getHomeInstance(long homeId) {
        // The SDK is only called when get() runs, and each get() creates a fresh home instance for
        // the captured homeId.
        return new IProxy<ITuyaHome>() {
            @Override
            public ITuyaHome get() {
                return TuyaLightSdk.newHomeInstance(homeId);
            }
        };
    }

    /**
     * Looks the service up by class name. If none is registered, the field stays null and the
     * lookup is retried on the next load.
     */
    public final void initFamilyService() {
        if (null == familyService) {
            familyService = (AbsFamilyService) ServiceManager.
                    getInstance().getService(AbsFamilyService.class.getName());
        }
    }

    @Override
    public void loadHomeDetail(IDevListRepo.IDevDataCallback callback) {
        // Defaults fromServer to false.
        loadHomeDetail(callback, false);
    }

    @Override
    public void loadHomeDetail(final IDevListRepo.IDevDataCallback callback, boolean fromServer) {
        initFamilyService();

        // If no family service can be found, the callback is never invoked.
        if (null != familyService) {
            if (0L == familyService.getCurrentHomeId()) {
                // Current network availability is passed to the default-family request.
                boolean isAvailable = NetworkUtil.isNetworkAvailable(AppContextHolder.getContext());
                String tag = "isNetAvailable: " + isAvailable;

                familyService.requestDefaultFamily(new OnCurrentFamilyDefaultGetter() {
                    @Override
                    public void onCurrentFamilyInfoGet(long defaultFamilyId, String familyName) {
                        String info = String.format(Locale.getDefault(),
                                "onCurrentFamilyInfoGet. id: %d, name: %s", defaultFamilyId, familyName);

                        if (null != HomeDevListRepoImpl.this.familyService) {
                            // The getter unregisters itself so it only handles one answer.
                            HomeDevListRepoImpl.this.familyService.removeDefaultFamilyGetter(this);
                        }

                        // A zero default id means no family was found; the caller's callback is
                        // then never invoked.
                        if (0L != defaultFamilyId) {
                            if (null != HomeDevListRepoImpl.this.familyService) {
                                HomeDevListRepoImpl.this.familyService.
                                        requestHomeDetail(
                                                new HomeDetailCallback(callback),
                                                fromServer
                                        );
                            }
                        }
                    }
                }, isAvailable);
            } else {
                familyService.requestHomeDetail(new HomeDetailCallback(callback), fromServer);
            }
        }
    }

    /**
     * Forwards home detail results to the caller, tolerating a null callback. Exceptions thrown by
     * the caller's handlers are caught, so they do not propagate back into the family service.
     */
    public static class HomeDetailCallback extends HomeDetailCallbackBase {
        public IDevListRepo.IDevDataCallback callback;

        public HomeDetailCallback(IDevListRepo.IDevDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(HomeBean homeBean, boolean isLoadFromLocalCache) {
            String info = "getHomeDetail onSuccess. isLoadFromLocalCache: " + isLoadFromLocalCache;

            if (null != callback) {
                try {
                    callback.onSuccess(homeBean, isLoadFromLocalCache);
                } catch (Exception e) {
                    info = e.getMessage();
                }
            }
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            String info = "getHomeDetail onError. errorCode: " + errorCode + ", errorMsg: " + errorMsg;

            if (null != callback) {
                try {
                    callback.onError(errorCode, errorMsg);
                } catch (Exception e) {
                    info = e.getMessage();
                }
            }

        }
    }
}
