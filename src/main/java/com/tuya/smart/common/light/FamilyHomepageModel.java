/*
 * Loads family (home) data for the homepage and reports every result to the UI by posting messages
 * on the handler given to the constructor. The constructor looks up the family service and
 * registers a HomeChangeListener with the homepage trigger service. onDestroy undoes both and also
 * destroys any pending config request. loadAvailableFamilies runs two requests together on a
 * background executor and passes their combined result to notifyAvailableFamilies. loadConfigLimit
 * and requestConfig fetch data asynchronously: the limit overwrites allowMaxNum, and the config is
 * forwarded as a message.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.family.api.AbsFamilyBusinessService;
import com.tuya.smart.family.api.IDefaultFamilyLogic;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.bean.ConfigBean;
import com.tuya.smart.homepage.bean.ConfigLimitBean;
import com.tuya.smart.homepage.model.IHomepageModel;
import com.tuya.smart.homepage.model.family.AvailableFamilyListRequest;
import com.tuya.smart.homepage.model.family.FamilyExtraInfoMapRequest;
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 首页数据模型：加载家庭相关数据，并通过 Handler 通知界面
 */
public class FamilyHomepageModel extends BaseModel implements IHomepageModel {
    // 当前选中的家庭Id
    public long currentHomeId;
    /**
     * Null when no AbsFamilyService is registered, so every use in this class checks it first.
     */
    @Nullable
    public final AbsFamilyService familyService;
    /**
     * Stays null when no trigger service exists at construction; onDestroy checks it before
     * removing it.
     */
    public HomeChangeListener homeChangeListener;
    public final Activity activity;
    // 允许创建的最大数
    public long allowMaxNum;

    /**
     * Null until requestConfig runs, and replaced on each call, so onDestroy destroys only the
     * latest request.
     */
    public ConfigBusiness configBusiness;


    public FamilyHomepageModel(Context context, Activity activity, SafeHandler mHandler, CheckPermissionUtils mCheckPermissionUtils) {
        super(context, mHandler);
        // Effectively unlimited default, kept until loadConfigLimit succeeds with a non-null bean.
        allowMaxNum = 65535;
        currentHomeId = 0;
        this.activity = activity;
        familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        AbsHomepageTriggerService triggerService = (AbsHomepageTriggerService) AppContextHolder.getService(AbsHomepageTriggerService.class.getName());
        if (triggerService != null) {
            // The listener holds this model only weakly, so its registration with the trigger
            // service does not keep the model reachable.
            homeChangeListener = new HomeChangeListener(this);
            triggerService.addListener(homeChangeListener);
        }
    }

    @Override
    public boolean isCurrentHomeAdmin() {
        // Reads the home id from the family service, not from the currentHomeId field; a missing
        // service yields 0, which counts as no home and returns false.
        long homeId = familyService != null ? familyService.getCurrentHomeId() : 0L;
        if (homeId == 0L) {
            return false;
        }

        // A home that is missing from the light SDK's data cache also yields false.
        HomeBean homeBean = TuyaLightSdk.getDataInstance().getHomeBean(homeId);
        return homeBean != null && homeBean.isAdmin();
    }

    /**
     * 获取家庭列表
     *
     * @return 家庭条目列表
     */
    @Override
    public List<HomeItemUIBean> getHomeItemList() {
        // Returns whatever the cache manager already holds; nothing is loaded here.
        return DeviceCacheManager.getInstance().getHomeItemList();
    }


    @Override
    public long getAllowMaxNum() {
        return allowMaxNum;
    }

    @Override
    public long getCurrentHomeId() {
        return currentHomeId;
    }

    @Override
    public void onDestroy() {
        // Skips a request that is already canceled.
        if (configBusiness != null && !configBusiness.isCanceled()) {
            configBusiness.onDestroy();
        }

        // The service is looked up again rather than stored, and the listener registered in the
        // constructor is removed from it.
        AbsHomepageTriggerService triggerService = (AbsHomepageTriggerService) AppContextHolder.getService(AbsHomepageTriggerService.class.getName());
        if (triggerService != null && homeChangeListener != null) {
            triggerService.removeListener(homeChangeListener);
        }

        if (familyService != null) {
            familyService.onDestroy();
        }
    }

    /**
     * 获取家庭
     */
    @Override
    public void loadAvailableFamilies() {
        // The callback looks up the family service afresh, and its local variables shadow the
        // fields of the same names. It checks whether the current home is the default family and
        // posts message 9094 with the negated result.
        AvailableFamilyListRequest request = new AvailableFamilyListRequest(() -> {
            AbsFamilyService familyService = (AbsFamilyService) AppContextHolder.getService(AbsFamilyService.class.getName());
            if (familyService != null) {
                long currentHomeId = familyService.getCurrentHomeId();
                String currentFamilyName = familyService.getCurrentFamilyName();
                // Stays false when either the business service or the default-family logic is
                // unavailable, so 9094 then carries true.
                boolean isCreateHome = false;
                AbsFamilyBusinessService familyBusinessService = (AbsFamilyBusinessService) AppContextHolder.getService(AbsFamilyBusinessService.class.getName());
                if (familyBusinessService != null) {
                    IDefaultFamilyLogic defaultFamilyLogic = familyBusinessService.getDefaultFamilyLogic(activity);
                    if (defaultFamilyLogic != null) {
                        isCreateHome = defaultFamilyLogic.isDefaultFamily(currentHomeId, currentFamilyName);
                    }
                }
                // Example: if isDefaultFamily returns true, message 9094 carries false.
                mHandler.sendMessage(MessageFactory.getMessage(9094, !isCreateHome));

            }
        });
        FamilyExtraInfoMapRequest familyExtraInfoMapRequest = new FamilyExtraInfoMapRequest();

        // 加载个数为两个
        HomeDataLoader.Builder homeDataLoaderBuilder = new HomeDataLoader.Builder(new CountDownLatch(2));
        // Exactly two requests are added, matching the latch count of two created above.
        homeDataLoaderBuilder.add(request);
        homeDataLoaderBuilder.add(familyExtraInfoMapRequest);

        HomeDataLoader home = homeDataLoaderBuilder.build();
        // The extra info is looked up under the current family's home id; it stays null if there
        // is no current family, the map is null or empty, or the map has no entry for that id.
        home.setSuccessCallback(homeLoaderBean -> {
            FamilyExtraInfoBean familyExtraInfoBean = null;
            if (homeLoaderBean.getCurrentFamily() != null &&
                    homeLoaderBean.getHomeExtras() != null && !homeLoaderBean.getHomeExtras().isEmpty()) {
                familyExtraInfoBean = homeLoaderBean.getHomeExtras().get(homeLoaderBean.getCurrentFamily().getHomeId());
            }
            notifyAvailableFamilies(homeLoaderBean.getAvailableFamilies(), homeLoaderBean.getCurrentFamily(), familyExtraInfoBean);
        });
        // Runs the loader off the calling thread; this method returns before any result arrives.
        BackgroundExecutor.getInstance().execute(home);
    }

    /**
     * 加载家庭数量限制
     */
    @Override
    public void loadConfigLimit() {
        // On failure nothing happens, so allowMaxNum keeps its previous value.
        ConfigLimitRequest request = new ConfigLimitRequest();
        request.load(new Business.ResultListener<ConfigLimitBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ConfigLimitBean configLimit, String apiName) {

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConfigLimitBean configLimit, String apiName) {
                // A null bean also leaves the limit unchanged.
                if (configLimit == null) return;
                allowMaxNum = configLimit.getAllowMaxNum();
            }
        });
    }

    /**
     * Shared by every requestConfig call. Failure reports error 9096 with the response's code and
     * message, or with empty strings when there is no response. Success posts 9097 with the bean
     * as received.
     */
    public final Business.ResultListener<ConfigBean> configListener = new Business.ResultListener<ConfigBean>() {

        @Override
        public void onFailure(BusinessResponse bizResponse, ConfigBean configBean, String errorCode) {
            if (bizResponse != null) {
                resultError(9096, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            } else {
                resultError(9096, "", "");
            }
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, ConfigBean configBean, String apiName) {
            mHandler.sendMessage(MessageFactory.getMessage(9097, configBean));
        }
    };

    @Override
    public void requestConfig() {
        // A new request is created on each call, replacing the previous reference without
        // destroying it.
        configBusiness = new ConfigBusiness();
        configBusiness.request(configListener);
    }


    @Override
    public void setCurrentHomeId(long currentHomeId) {
        // Zero is ignored, so once set, the id can never be reset to 0 through this method.
        if (currentHomeId != 0) {
            this.currentHomeId = currentHomeId;
        }
    }

    /**
     * 首页触发服务的监听器，通过弱引用持有 model
     */
    public static class HomeChangeListener extends HomeActivityLifecycle {
        /**
         * Once the model has been collected, get returns null and onBind does nothing.
         */
        public final WeakReference<FamilyHomepageModel> modelRef;

        public HomeChangeListener(FamilyHomepageModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onBind(@NonNull Activity activity, @NonNull HomeBean currentHome) {
            if (modelRef == null) return;
            FamilyHomepageModel model = modelRef.get();
            if (model == null) return;
            // Posts in a fixed order: 9099, 9100, 9095 with the home-created flag, 9098, and then
            // 9094 with true only when that flag is set.
            model.mHandler.sendMessage(MessageFactory.getMessage(9099, null));
            model.mHandler.sendMessage(MessageFactory.getMessage(9100, null));
            // The extra info comes from the family service's cached map, looked up by
            // findFamilyExtraInfo.
            boolean isCreateHome = HomeStateHelper.checkCurrentFamily(model.activity, currentHome, model.findFamilyExtraInfo(currentHome));
            model.mHandler.sendMessage(MessageFactory.getMessage(9095, isCreateHome));
            model.mHandler.sendMessage(MessageFactory.getMessage(9098, null));
            if (isCreateHome) {
                model.mHandler.sendMessage(MessageFactory.getMessage(9094, true));
            }
        }
    }

    /**
     * 获取家庭相关扩展信息
     *
     * @param currentHome 家庭
     * @return 家庭扩展信息
     */
    public final FamilyExtraInfoBean findFamilyExtraInfo(HomeBean currentHome) {
        // Returns null when there is no family service, the home id is 0, the map is null or
        // empty, or the map has no entry for the id. currentHome must be non-null because its id
        // is read directly.
        FamilyExtraInfoBean extraInfoBean = null;
        if (familyService != null && currentHome.getHomeId() != 0) {
            Map<Long, FamilyExtraInfoBean> infoBeanMap = familyService.getFamilyExtraInfoMap();
            if (infoBeanMap != null && !infoBeanMap.isEmpty()) {
                extraInfoBean = infoBeanMap.get(currentHome.getHomeId());
            }
        }
        return extraInfoBean;
    }

    /**
     * Posts 9094 with the availability check, then 9095 with the current-family check, in that
     * order; familyExtraInfoBean may be null.
     */
    public final void notifyAvailableFamilies(List<HomeBean> dataList, HomeBean currentFamily, @Nullable FamilyExtraInfoBean familyExtraInfoBean) {
        boolean isAvailableFamilies = HomeStateHelper.checkAvailableFamilies(activity, dataList, currentFamily, familyExtraInfoBean);
        mHandler.sendMessage(MessageFactory.getMessage(9094, isAvailableFamilies));
        boolean isHomeCreated = HomeStateHelper.checkCurrentFamily(activity, currentFamily, familyExtraInfoBean);
        mHandler.sendMessage(MessageFactory.getMessage(9095, isHomeCreated));
    }
}
