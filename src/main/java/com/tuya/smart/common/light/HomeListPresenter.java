/*
 * Runs the home-list screen. It is built from a fragment and its list view, then wires up a
 * homepage model, a router, a permission helper and several services that it looks up by class
 * name. It reacts to family, device, network, profile and panel events by updating a page view or
 * starting navigation. Work the model posts to the shared handler comes back through
 * handleMessage, keyed by message code. The security, energy and gateway-election APIs are
 * optional and are injected later through setters. The host must forward onResume, onPause,
 * onActivityResult and onDestroy, and onDestroy removes the registrations.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.family.api.AbsFamilyBusinessService;
import com.tuya.smart.family.api.listener.OnFamilyCompleteListener;
import com.tuya.smart.family.api.listener.OnLeaveFamilyListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.api.IElectionGatewayApiPresenter;
import com.tuya.smart.homepage.api.IEnergyManagementApiPresenter;
import com.tuya.smart.homepage.api.ISecurityApiPresenter;
import com.tuya.smart.homepage.bean.ConfigBean;
import com.tuya.smart.homepage.election.api.ElectionGatewayApi;
import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi;
import com.tuya.smart.homepage.model.IHomepageModel;
import com.tuya.smart.homepage.presenter.IManualOpenPanel;
import com.tuya.smart.homepage.presenter.IRouterPresenter;
import com.tuya.smart.homepage.security.api.SecurityApi;
import com.tuya.smart.homepage.view.api.IHomeListView;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.panel.custom.service.api.AbsCustomPanelService;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;
import com.tuyasmart.stencil.app.AppUiSdkConfig;
import com.tuyasmart.stencil.event.GroupDeviceJumpEvent;
import com.tuyasmart.stencil.event.OpenDevControlPanelEvent;
import com.tuyasmart.stencil.event.PersonalInfoEvent;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.util.List;
import java.util.Map;

/**
 * The event interfaces are served through the SDK event bus, which the constructor subscribes to
 * and onDestroy unsubscribes from.
 */
public class HomeListPresenter extends BasePresenter implements OpenDevControlPanelEvent, GroupDeviceJumpEvent, NetWorkStatusEvent, PersonalInfoEvent, ISecurityApiPresenter, IEnergyManagementApiPresenter, IManualOpenPanel, IElectionGatewayApiPresenter {

    /**
     * Created in the constructor and initialised with id 0 and no third argument; every UI update
     * in this presenter goes through it.
     */
    public HomePageView homeView;

    public Activity activity;

    public Fragment fragment;

    public IHomepageModel homepageModel;

    public CheckPermissionUtils permissionUtils;

    public AbsPanelCallerService panelCallerService;

    public AbsCustomPanelService customPanelService;

    public AbsFamilyService familyService;

    public AbsDeviceService deviceService;

    /**
     * Null until setSecurityApi is called, so each use checks for null and also for a non-zero
     * current home id.
     */
    @Nullable
    public SecurityApi securityApi;

    @Nullable
    public EnergyManagementApi energyManagementApi;

    @Nullable
    public ElectionGatewayApi electionGatewayApi;


    public AbsFamilyBusinessService familyBusinessService;

    public IRouterPresenter routerPresenter;

    /**
     * The fragment must already be attached, because its context and activity are read here and
     * kept for the presenter's lifetime.
     */
    public HomeListPresenter(Fragment fragment, IHomeListView view) {
        super(fragment.getContext());
        TuyaSdk.getEventBus().register(this);
        activity = fragment.getActivity();
        this.fragment = fragment;
        homeView = new HomePageView();
        homeView.init(0L, view, null);
        routerPresenter = new RouterPresenterImpl(activity);
        permissionUtils = new CheckPermissionUtils(activity);
        // The model receives mHandler, so the messages it posts come back to handleMessage on this
        // presenter.
        homepageModel = new FamilyHomepageModel(fragment.getContext(), activity, mHandler, permissionUtils);
        panelCallerService = ServiceManager.getInstance().getService(AbsPanelCallerService.class.getName());
        customPanelService = ServiceManager.getInstance().getService(AbsCustomPanelService.class.getName());
        familyService = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        if (familyService != null) {
            // Field initialisers run after super() and before this body, so familyChangeObserver
            // is already set when it is registered here.
            familyService.registerFamilyObserver(familyChangeObserver);
            // Runs the social-login skill check once for the home that is current at construction;
            // later home switches repeat it through the observer.
            updateAmazonLogin(familyService.getCurrentHomeId());
        }
        deviceService = ServiceManager.getInstance().getService(AbsDeviceService.class.getName());
        familyBusinessService = ServiceManager.getInstance().getService(AbsFamilyBusinessService.class.getName());
        if (familyBusinessService != null) {
            familyBusinessService.registerFamilyCompleteListener(familyCompleteListener);
            familyBusinessService.registerLeaveFamilyListener(leaveFamilyListener);
        }
        boolean isLanguageChanged = LanguageChangeChecker.isLanguageChanged(activity);
        if (isLanguageChanged) {
            // Records an analytics event only when the language checker reports a change.
            AnalyticsTracker.trackEvent("4f472f9159e7fb624bc1dc388fe0951f");
        }
        // The first-click handler is passed to the panel caller only when both services and the
        // handler are present; otherwise the step is skipped.
        if (customPanelService != null) {
            AbsDealHandler absDealHandler = customPanelService.getFirstClickDeal();
            if (absDealHandler != null && panelCallerService != null) {
                panelCallerService.insertFirstClickDeal(true, absDealHandler);
            }
        }
    }

    /**
     * Family callbacks from the family service are turned into page-view updates, router calls and
     * dialogs.
     */
    public OnFamilyChangeExObserver familyChangeObserver = new OnFamilyChangeExObserver2() {
        @Override
        public void onFamilyNameChanged(String currentFamilyName) {
            homeView.updateFamilyName(currentFamilyName);
        }

        @Override
        public void onFamilyNameChanged(long currentFamilyId, String currentFamilyName) {
            // 仅当家庭真正发生变化时更新数据
            if (currentFamilyId != homepageModel.getCurrentHomeId() && currentFamilyId != 0L) {
                homeView.updateFamilyName(currentFamilyName);
                homepageModel.setCurrentHomeId(currentFamilyId);
                updateAmazonLogin(currentFamilyId);
            }
        }

        @Override
        public void onFamilyDataLoaded(boolean isNotifyForever) {
            AbsFamilyBusinessService familyBusinessService = ServiceManager.getInstance().getService(AbsFamilyBusinessService.class.getName());
            // Stops when the business service is missing or its qqdbbpp() returns true, so the
            // router is not told about loaded data in that case.
            if (familyBusinessService == null || familyBusinessService.qqdbbpp()) {
                return;
            }
            if (AppUiSdkConfig.isRouteTracking()) {
                RouteNavigator.navigateFrom(activity.getLocalClassName());
            }
            routerPresenter.onFamilyDataLoaded(isNotifyForever);

        }

        @Override
        public void onFamilyRemoved() {

        }

        @Override
        public void onFamilyInfoChanged(long newFamilyId, String title, boolean isNotifyForever) {
            // Forever notifications return at once; only the other case shows the
            // removed-from-family dialog.
            if (isNotifyForever) {
                return;
            }
            // The removal title resource gets a quoted %s appended and is then formatted with the
            // family title, so a title "Home" yields the resource text followed by "Home" in
            // quotes.
            String dialogTips = String.format(activity.getResources().getString(R.string.ty_remove_out_family_title) + "\"%s\"", title);
            NavigationBuilder navigationBuilder = new NavigationBuilder(activity, "home");
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "show_dialog");
            bundle.putString("dialog_txt", activity.getResources().getString(R.string.ty_remove_out_family_subtitle));
            bundle.putString("confirm_button", activity.getResources().getString(R.string.got_it));
            bundle.putString("dialog_title", dialogTips);
            bundle.putString("dialog_id", "current_family_removed");
            navigationBuilder.withExtras(bundle);
            // The dialog is requested through the URL router to the "home" target, with its texts
            // and a fixed dialog id passed as bundle extras.
            UrlRouter.execute(navigationBuilder);
        }

        @Override
        public void onHomeListChanged(List<HomeBean> homeBeans, HomeBean currentHomeBean) {
            FamilyExtraInfoBean extraInfoBean = null;
            // Extra info is looked up only for a real, non-zero home id and a non-empty map;
            // otherwise the helpers receive null.
            if (familyService != null && currentHomeBean != null && currentHomeBean.getHomeId() != 0) {
                Map<Long, FamilyExtraInfoBean> extraInfoBeanMap = familyService.getFamilyExtraInfoMap();
                if (extraInfoBeanMap != null && !extraInfoBeanMap.isEmpty()) {
                    extraInfoBean = extraInfoBeanMap.get(currentHomeBean.getHomeId());
                }
            }
            boolean showToolbar = HomeStateHelper.shouldShowToolbar(activity, homeBeans, currentHomeBean, extraInfoBean);
            homeView.updateToolbar(showToolbar);
            boolean showDashboard = HomeStateHelper.shouldShowDashboard(activity, currentHomeBean, extraInfoBean);
            homeView.updateDashboard(showDashboard);
        }
    };

    /**
     * Registered only by the three API setters, so device changes trigger refreshes only once at
     * least one optional API has been injected.
     */
    public final OnDeviceServiceListener deviceServiceListener = new DeviceServiceListenerAdapter() {
        @Override
        public void onDeviceRemoved(String devId) {
            // Each optional API is refreshed for the current home only when it is set and the home
            // id is non-zero; onDevicesAdd repeats the same three steps.
            if (securityApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
                securityApi.querySecurity(familyService.getCurrentHomeId(), null);
            }
            if (energyManagementApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
                energyManagementApi.queryEnergy(familyService.getCurrentHomeId(), null);
            }
            if (electionGatewayApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
                electionGatewayApi.getSupportedOnlineDevices(familyService.getCurrentHomeId());
            }
        }

        @Override
        public void onDevicesAdd(List<String> devIds, boolean isShare) {
            if (securityApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
                securityApi.querySecurity(familyService.getCurrentHomeId(), null);
            }
            if (energyManagementApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
                energyManagementApi.queryEnergy(familyService.getCurrentHomeId(), null);
            }
            if (electionGatewayApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
                electionGatewayApi.getSupportedOnlineDevices(familyService.getCurrentHomeId());
            }
        }
    };

    /**
     * Any completed family change just asks the page view to refresh; the callback's arguments are
     * not used.
     */
    public OnFamilyCompleteListener familyCompleteListener = new OnFamilyCompleteListener() {
        @Override
        public void onFamilyComplete(long newFamilyId, String title, double lat, double lon, String geoName, List<String> roomList) {
            homeView.onFamilyUpdated();
        }
    };

    public OnLeaveFamilyListener leaveFamilyListener = new OnLeaveFamilyListener() {
        @Override
        public void onLeaveFamily(long familyId) {
            // Leaving a family makes the model reload the available families rather than updating
            // the view directly.
            handleLeaveFamily();
        }
    };

    /**
     * Handles codes posted by the model or by onEvent(HomeDataEvent) and returns true for them;
     * any other code is passed to the base presenter.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9092:
                // The location permission is requested only when the stored flag has not been set;
                // request code 222 comes back through onRequestPermissionsResult, which does
                // nothing with it.
                if (!FeatureToggle.getBoolean("HAS_CHOOSE_PROHIBIT_BLE_LOCATE")) {
                    permissionUtils.requestPermission(fragment, Manifest.permission.ACCESS_FINE_LOCATION, 222);
                }
                break;
            case 9094:
                // The model must post a Boolean in obj for this code and the next one, or the cast
                // fails.
                homeView.updateToolbar((Boolean) msg.obj);
                break;
            case 9095:
                homeView.updateDashboard((Boolean) msg.obj);
                break;
            case 10212:
                // obj must hold the boxed long group id posted by onEvent(HomeDataEvent); an
                // unknown group is ignored by openGroupPanel.
                openGroupPanel((long) msg.obj);
                break;
            case 9097:
                // Persists the fetched config; checkIpcPreview later reads ipc_switch and
                // ipc_threshold back from this storage, and the custom panel service is told to
                // reload the common config.
                if (msg.obj instanceof ConfigBean) {
                    ConfigBean configBean = (ConfigBean) msg.obj;
                    StorageHelper.setBooleanValue("ipc_switch", configBean.isIpcSwitch());
                    StorageHelper.setIntValue("ipc_threshold", configBean.getIpcThreshold());
                    StorageHelper.setStringValue("auth_guide_category", configBean.getAuthGuideCategory());
                    StorageHelper.setStringValue("auth_guide_url", configBean.getAuthGuideUrl());
                    FeatureToggle.put("group_guide_url", configBean.getDeviceGroupGuideUrl());
                    FeatureToggle.put("panel_common_config", configBean.getPanelCommonConfig());
                    if (customPanelService != null) {
                        customPanelService.updateCommonConfig();
                    }
                }
                break;
            case 9098:
                homeView.startDeviceDiscovery();
                break;
            case 9099:
                // Energy and gateway refreshes use the same guard as the device listener: they
                // need the API, the family service and a non-zero home id.
                if (energyManagementApi == null || familyService == null || familyService.getCurrentHomeId() == 0) {
                    break;
                }
                energyManagementApi.queryEnergy(familyService.getCurrentHomeId(), null);
                break;
            case 9100:
                if (electionGatewayApi == null || familyService == null || familyService.getCurrentHomeId() == 0) {
                    break;
                }
                electionGatewayApi.getSupportedOnlineDevices(familyService.getCurrentHomeId());
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The base presenter is torn down first, then each service registration made in the
        // constructor or the setters is removed, and finally the event-bus subscription.
        super.onDestroy();
        if (panelCallerService != null) {
            panelCallerService.onDestroy();
        }
        if (deviceService != null) {
            deviceService.unregisterDeviceServiceListener(deviceServiceListener);
        }
        if (homepageModel != null) {
            ((BaseModel) homepageModel).onDestroy();
        }
        if (familyService != null) {
            familyService.unregisterFamilyObserver(familyChangeObserver);
        }
        if (familyBusinessService != null) {
            familyBusinessService.unregisterFamilyCompleteListener(familyCompleteListener);
            familyBusinessService.unregisterLeaveFamilyListener(leaveFamilyListener);
        }
        TuyaSdk.getEventBus().unregister(this);
    }

    /**
     * Pushes the current network state to the view and refreshes security and energy for the
     * current home; the gateway list is refreshed in onHomeDataLoaded instead.
     */
    public void onResume() {
        onNetworkStatusChange(NetworkUtil.isNetworkAvailable(activity));
        if (securityApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
            securityApi.querySecurity(familyService.getCurrentHomeId(), null);
        }

        if (energyManagementApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
            energyManagementApi.queryEnergy(familyService.getCurrentHomeId(), null);
        }
    }

    /**
     * Delegates to the model, whose reload result reaches the view through the model's own path.
     */
    public void handleLeaveFamily() {
        homepageModel.loadAvailableFamilies();
    }

    /**
     * Reads the model's home id, which the family observer keeps updated; it can differ from the
     * family service's id until that callback has run.
     */
    public long getCurrentId() {
        return homepageModel.getCurrentHomeId();
    }

    public void routeWithTracking() {
        AnalyticsTracker.trackEvent("d077b17f40473eecb363881a6404faec");
        routerPresenter.route();
    }

    public void requestHomepageUpdate() {
        homepageModel.requestConfig();
    }

    public void routeToPrimaryPage() {
        routerPresenter.routeToPrimaryPage();
    }

    public void routeToDefaultPage() {
        routerPresenter.routeToDefaultPage();
    }

    public void refreshHomepage() {
        homepageModel.loadConfigLimit();
    }

    /**
     * Looks the group up in the light SDK's data cache and opens its panel only if it is found.
     */
    public final void openGroupPanel(long groupId) {
        GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean != null) {
            openPanel(groupBean);
        }
    }

    /**
     * Groups open with the model's current-home admin flag and devices open without it; null
     * targets, other types or a missing panel service do nothing.
     */
    public final void openPanel(Object target) {
        if (target != null && panelCallerService != null) {
            if (target instanceof GroupBean) {
                panelCallerService.goPanel(activity, (GroupBean) target, homepageModel.isCurrentHomeAdmin());
            } else if (target instanceof DeviceBean) {
                panelCallerService.goPanel(activity, (DeviceBean) target);
            }
        }
    }

    public final void onNetworkStatusChange(boolean hasNetwork) {
        homeView.onNetworkStatusChange(hasNetwork);
    }

    /**
     * Cancels the panel caller's pending work whenever the screen pauses.
     */
    public void onPause() {
        if (panelCallerService != null) {
            panelCallerService.cancel();
        }
    }

    public void routeToExtraPage() {
        routerPresenter.routeToExtraPage();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Any Throwable from obtaining or running the login helper is caught, so a failure there does
     * not stop construction or the family-change handling.
     */
    public final void updateAmazonLogin(long familyId) {
        try {
            ITuyaAmazonLogin iTuyaAmazonLogin = SocialLoginProvider.getAmazonLogin();
            if (iTuyaAmazonLogin != null) {
                iTuyaAmazonLogin.checkSkillTip(activity, familyId);
            }
        } catch (Throwable e) {
            e.getMessage();
        }

    }

    @Override
    public void onEvent(final NetWorkStatusEventModel event) {
        onNetworkStatusChange(event.isAvailable());
    }

    /**
     * @param event 延时打开对应分组的面板
     */
    @Override
    public void onEvent(HomeDataEvent event) {
        Message message = Message.obtain();
        message.obj = event.getGroupId();
        message.what = 10212;
        mHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Panel requests from the event bus are passed to the panel caller's checking variant together
     * with their extra data, and are dropped when that service is absent.
     */
    @Override
    public void onEventMainThread(PanelEvent event){
        if(panelCallerService!=null){
            panelCallerService.goPanelWithCheckAndTip(activity,event.getTarget(),event.getExtra());
        }
    }


    /**
     * Null-safe form of the model's admin check; it returns false when no model is present.
     */
    public boolean isGroupPanelFlagEnabled() {
        return homepageModel != null && homepageModel.isCurrentHomeAdmin();
    }

    /**
     * Shows the IPC preview only when the stored switch is on and the stored threshold is
     * non-zero, and enough owned items of category "sp" exist.
     */
    public final void checkIpcPreview(List<HomeItemUIBean> datas) {
        boolean isIpcSwitchOpen = StorageHelper.getBooleanValue("ipc_switch");
        int ipcThreshold = StorageHelper.getIntValue("ipc_threshold", 0);
        if (!isIpcSwitchOpen || ipcThreshold == 0) {
            homeView.setIpcPreviewVisible(false);
            return;
        }
        int deviceNumber = 0;
        if (datas != null) {
            for (HomeItemUIBean data : datas) {
                if (data.getCategory() == null) {
                    continue;
                }
                // Shared items and items without a category do not count, and the loop stops as
                // soon as the threshold is reached. With a threshold of 2, the items [owned sp,
                // shared sp, owned sp] reach 2 at the third item, so the preview shows.
                if (!data.isShared() && TextUtils.equals(data.getCategory(), "sp")) {
                    deviceNumber++;
                    if (deviceNumber >= ipcThreshold) {
                        break;
                    }
                }
            }
        }
        // When the threshold is positive, a null or empty list leaves the count at 0, so the
        // preview is hidden.
        if (deviceNumber >= ipcThreshold) {
            homeView.setIpcPreviewVisible(true);
        } else {
            homeView.setIpcPreviewVisible(false);
        }
    }

    /**
     * Called once home data has loaded: it refreshes the family name and the gateway-election
     * device list, then works out IPC preview visibility from the loaded items.
     */
    public void onHomeDataLoaded(List<RoomUIBean> roomUIBeans, List<HomeItemUIBean> homeItemUIBeanList) {
        if (familyService != null) {
            homeView.updateFamilyName(familyService.getCurrentFamilyName());
        }
        if (electionGatewayApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
            electionGatewayApi.getSupportedOnlineDevices(familyService.getCurrentHomeId());
        } //选举网关

        checkIpcPreview(homeItemUIBeanList);//ipc
    }

    /**
     * Only request code 12340 together with result code -2 tells the route navigator the request
     * was cancelled; every other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12340 &&
                resultCode == -2) {
            RouteNavigator.onRequestCancelled();
        }
    }

    /**
     * The shared device listener is registered when a non-null API arrives and the device service
     * exists; the energy and gateway setters below register the same listener in the same way.
     */
    public void setSecurityApi(SecurityApi securityApi) {
        this.securityApi = securityApi;
        if (this.securityApi != null && deviceService != null) {
            deviceService.registerDeviceServiceListener(deviceServiceListener);
        }
    }

    public void setEnergyManagementApi(EnergyManagementApi callback) {
        this.energyManagementApi = callback;
        if (energyManagementApi != null && deviceService != null) {
            deviceService.registerDeviceServiceListener(deviceServiceListener);
        }
    }

    public void setElectionGatewayApi(ElectionGatewayApi callback) {
        this.electionGatewayApi = callback;
        if (electionGatewayApi != null && deviceService != null) {
            deviceService.registerDeviceServiceListener(deviceServiceListener);
        }
    }

    @Override
    public void onEvent(PersonalInfoChangeEvent event) {
        homeView.updateHeadPic();
    }

    /**
     * Starts the security flow only when the API is set and a non-zero home is current; the energy
     * and gateway-election starters below use the same guard.
     */
    public void startSecurity() {
        if (securityApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
            securityApi.start(fragment.getContext());
        }
    }

    public void startEnergyManagement() {
        if (energyManagementApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
            energyManagementApi.start(fragment.getActivity());
        }
    }

    public void openGatewayElection() {
        if (electionGatewayApi != null && familyService != null && familyService.getCurrentHomeId() != 0) {
            electionGatewayApi.openGatewayElection(fragment.getActivity());
        }
    }
}
