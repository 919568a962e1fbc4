/*
 * Drives a scene-list view: it loads scene data through a model, reacts to results delivered to
 * handleMessage, and reloads when family, device, network or event-bus events arrive. The
 * constructor registers listeners with the family and device services and the event bus, and
 * initScenePlugins adds scene-manager listeners when the view is a Fragment. onDestroy undoes each
 * of these registrations and cancels the timer, so it has to run when the view goes away. Most
 * reload paths funnel into loadScenes, which clears the model's data and then requests the current
 * family's list. Two static fields are shared by every instance.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tuya.light.android.scene.bean.TuyaLightSceneBean;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver;
import com.tuya.smart.custom.toolbar.TuyaHomeToolbar;
import com.tuya.smart.family.area.api.AbsFamilyAreaBusinessService;
import com.tuya.smart.home.sdk.api.ILightTuyaHomeSceneManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeSceneManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ILightTuyaScenePlugin;
import com.tuya.smart.interior.api.ITuyaScenePlugin;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.light.manage_api.AbsManageService;
import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene.base.event.FragmentUpdateDataEvent;
import com.tuya.smart.scene.base.event.SceneListUpdateEvent;
import com.tuya.smart.scene.base.event.SceneTabSwitchEvent;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.lighting.R;
import com.tuya.smart.scene.lighting.bean.RoomSceneBean;
import com.tuya.smart.scene.lighting.manager.LightSceneCacheDataManager;
import com.tuya.smart.scene.lighting.model.ILightSceneListModel;
import com.tuya.smart.scene.lighting.view.ISceneListView;
import com.tuya.smart.sdk.api.ILightDevSceneListUpdateListener;
import com.tuya.smart.sdk.api.ISmartUpdateListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuyasmart.stencil.event.SceneListModifyEvent;
import com.tuyasmart.stencil.event.SceneRefreshEvent;
import com.tuyasmart.stencil.event.UIUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The constructor registers this object on the SDK event bus, which is how the onEvent handlers
 * below get called; onDestroy unregisters it.
 */
public class LightScenePresenter extends BasePresenter implements
        SceneListModifyEvent, SceneRefreshEvent, UIUpdateEvent,
        SceneListUpdateEvent, FragmentUpdateDataEvent, SceneTabSwitchEvent, NetWorkStatusEvent {
    /**
     * Static, so ids appended from handler results pile up across every presenter and every load
     * until some instance's onDestroy clears the list.
     */
    public static ArrayList<String> cachedSceneIds = new ArrayList<>();
    /**
     * Static flag shared by all instances; the smart-update listener below reloads scenes only
     * while it is true.
     */
    public static boolean isTab = true;
    public final Activity activity;
    public ISceneListView sceneListView;
    public ILightSceneListModel sceneListModel;
    public ITuyaHomeSceneManager sceneManager;
    /**
     * Registered with the scene manager in initScenePlugins and unregistered in onDestroy, which
     * then sets it to null.
     */
    public ISmartUpdateListener smartUpdateListener = new ISmartUpdateListener() {
        @Override
        public void onSmartUpdateListener() {
            if (isTab) {
                LightScenePresenter.this.loadScenes();
            }
        }

        @Override
        public void onCollectionsUpdateListener() {

        }
    };
    /**
     * Stores each device scene list pushed by the light scene manager in the shared light-scene
     * cache; it does not reload the view.
     */
    public ILightDevSceneListUpdateListener devSceneListUpdateListener = new ILightDevSceneListUpdateListener() {
        @Override
        public void onDevSceneListUpdate(List<TuyaLightSceneBean> sceneBeans) {
            LightScenePresenter.this.cacheScenes(sceneBeans);
        }
    };
    public ITuyaScenePlugin scenePlugin;
    public ILightTuyaScenePlugin lightScenePlugin;
    public ILightTuyaHomeSceneManager lightSceneManager;
    public AbsFamilyService familyService;
    public OnFamilyDetailObserver familyDetailObserver;
    public AbsDeviceService deviceService;
    /**
     * Removals and group add or dissolve reload unconditionally, additions reload only for certain
     * device types, and name or sharing changes are ignored.
     */
    public OnDeviceServiceListener deviceServiceListener = new OnDeviceServiceListener() {
        @Override
        public void onDevicesAdd(List<String> list, boolean b) {
            // A null or empty list does nothing and ids without a device bean are skipped;
            // loadScenes runs once per matching id, so a batch with three devices of the checked
            // types reloads three times.
            if (list != null && !list.isEmpty()) {
                for (String id : list) {
                    DeviceBean deviceBean = TuyaLightSdk.getDataInstance().getDeviceBean(id);
                    if (deviceBean != null && (deviceBean.is433Wifi() || deviceBean.isZigBeeWifi() || deviceBean.isSigMeshWifi() || deviceBean.isBleMeshWifi() || deviceBean.isBlueMeshWifi())) {
                        loadScenes();
                    }
                }
            }
        }

        @Override
        public void onDeviceRemoved(String s) {
            loadScenes();
        }

        @Override
        public void onGroupAdd(long id) {
            loadScenes();
        }

        @Override
        public void onGroupDissolved(long groupId) {
            loadScenes();
        }

        @Override
        public void onDeviceNameChanged(String devId, String name) {

        }

        @Override
        public void onGroupNameChanged(long groupId, String name) {

        }

        @Override
        public void onShareDeviceChanged(List<DeviceBean> devices) {

        }

        @Override
        public void onShareGroupChanged(List<GroupBean> groups) {

        }

        @Override
        public void onShareFamilyRemoved() {

        }
    };
    public OnFamilyChangeExObserver2 familyChangeObserver = new OnFamilyChangeExObserver2() {
        @Override
        public void onFamilyStateChanged(long familyId, String familyName, boolean isFamilyShow) {

        }

        @Override
        public void onCurrentFamilyShifted(long familyId, String familyName) {
            // The name is updated first, the scene manager is reset only for a nonzero family id,
            // and the view always goes back to the first tab.
            sceneListView.updateFamilyName(familyName);
            if (familyId != 0) {
                SceneManager.getInstance().reset();
            }
            sceneListView.switchTabByPos(0, true);
        }

        @Override
        public void onFamilyNameChanged(String familyName) {
            sceneListView.updateFamilyName(familyName);
        }

        @Override
        public void onFamilyRefresh() {

        }

        @Override
        public void onFamilyListUpdated(List<HomeBean> homeBeans, HomeBean currentHomeBean) {
            // The current home's name wins; otherwise the single home is used only when the
            // toolbar shows a family title and the list has exactly one entry, so a null current
            // home with two homes leaves the name unchanged.
            if (currentHomeBean != null) {
                sceneListView.updateFamilyName(currentHomeBean.getName());
            } else if (hasToolbarFamilyTitle() && homeBeans != null && homeBeans.size() == 1) {
                HomeBean homeBean = homeBeans.get(0);
                sceneListView.updateFamilyName(homeBean.getName());
            }
        }

        @Override
        public void onFamilyStatusChanged(boolean status) {

        }
    };
    public OnFamilyUpdateToolBarObserver familyToolBarObserver = new OnFamilyUpdateToolBarObserver() {
        @Override
        public void onFamilyTitleVisibilityChanged(boolean isShowTitle) {
            sceneListView.isShowFamilyTitle(isShowTitle);
        }
    };
    /**
     * Created in the constructor and cancelled in onDestroy, which stops any task scheduled on it.
     */
    public Timer refreshTimer;

    public LightScenePresenter(Activity context, ISceneListView view) {
        super(context);
        activity = context;
        sceneListModel = new LightSceneListModel(context, mHandler);
        sceneListView = view;
        StatService statService = (StatService) ServiceLocator.getInstance().getService(StatService.class.getName());
        familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        SceneEditService sceneEditService = (SceneEditService) ServiceManager.getInstance().getService(SceneEditService.class.getName());
        // Only Fragment views get the scene-manager listeners; for other views sceneManager and
        // lightSceneManager stay null and onDestroy skips their unregistering.
        if (view instanceof Fragment) {
            initScenePlugins();
        }
        // Each looked-up service is null-checked, so a service that is not found leaves its
        // observers unregistered rather than failing.
        if (familyService != null) {
            familyService.registerFamilyChangeObserver(familyChangeObserver);
            familyService.registerToolBarObserver(familyToolBarObserver);
        }
        deviceService = (AbsDeviceService) ServiceManager.getInstance().getService(AbsDeviceService.class.getName());
        if (deviceService != null) {
            deviceService.registerDeviceListener(deviceServiceListener);
        }
        TuyaSmartSdk.getEventBus().register(this);
        refreshTimer = new Timer();
        SceneHandlerWrapper handler = new SceneHandlerWrapper(activity, mHandler);

        SceneCreateInteractor interactor = new SceneCreateInteractor(handler);
        AbsManageService manageService = (AbsManageService) ServiceManager.getInstance().getService(AbsManageService.class.getName());
        AbsFamilyAreaBusinessService absFamilyAreaBusinessService = (AbsFamilyAreaBusinessService) ServiceManager.getInstance().getService(AbsFamilyAreaBusinessService.class.getName());

        // Any loaded family detail triggers a full scene reload; this observer is created after
        // the other registrations and unregistered in onDestroy.
        familyDetailObserver = new OnFamilyDetailObserver() {
            @Override
            public void onFamilyDetailLoaded(HomeBean homeBean) {
                loadScenes();
            }
        };
        if (familyService != null) {
            familyService.registerFamilyDetailObserver(familyDetailObserver);
        }
    }

    public final void cacheScenes(List<TuyaLightSceneBean> sceneBeans) {
        LightSceneCacheDataManager.getInstance().cacheDevSceneList(sceneBeans);
    }

    public void reloadSceneList() {
        sceneListModel.requestSceneList();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes handled in this switch return true; any other code is passed on to the superclass.
        switch (msg.what) {
            case 5:
                sceneListView.showToast((String) msg.obj);
                break;
            case 2008:
                int sceneId = (int) ((Result) msg.obj).obj;
                break;
            case 12351:
                SceneStatTracker.onAppletListLoaded();
                sceneListView.loadFinish();
                break;
            case 20005:
                Result result = (Result) msg.obj;
                ArrayList<String> sceneIds = (ArrayList<String>) result.getObj();
                // A null id list is treated as empty; ids are appended, not replaced, so repeated
                // results can add the same id more than once.
                if (null == sceneIds) {
                    sceneIds = new ArrayList<>();
                }
                cachedSceneIds.addAll(sceneIds);
                break;
            case 20002:
                break;
            case 20003:
                // Only the map's "error" entry is handed to the view; a null map shows nothing.
                Map<String, String> maps = (Map<String, String>) ((Result) msg.obj).getObj();
                if (null != maps) {
                    String error = maps.get("error");

                    sceneListView.updateFail(error);
                }
                break;
            case 1234:
                sceneListView.loadFinish();
                break;
            case 1235:
                // After the list finishes loading, the device cache update is called with null and
                // the scene data service, if one is found, is asked to refresh as well.
                sceneListView.loadFinish();
                SceneStatTracker.onSceneListLoaded();
                DeviceCacheManager.updateDeviceList(null);
                SceneDataService sceneDataService = (SceneDataService) ServiceLocator.findService(SceneDataService.class.getName());
                if (sceneDataService != null) {
                    sceneDataService.refreshSceneData();
                }
                break;
            case 1236:
                break;
            case 1237:
                sceneListView.showToast(R.string.ty_smart_scene_start_succ);
                break;
            case 1238:
                Result stringResult = (Result) msg.obj;
                sceneListView.showToast(stringResult.getError());
                break;
            case 1239:
                sceneListView.loadFinish();
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static list also empties it for every other instance.
        if (cachedSceneIds != null) {
            cachedSceneIds.clear();
        }
        TuyaSmartSdk.getEventBus().unregister(this);
        if (sceneListModel != null) {
            sceneListModel.onDestroy();
        }
        // Nulling both the listener and the manager makes a later onDestroy skip this
        // unregistering; the light manager block below follows the same rule.
        if (smartUpdateListener != null && sceneManager != null) {
            sceneManager.unRegisterSmartUpdateListener(smartUpdateListener);
            smartUpdateListener = null;
            sceneManager = null;
        }
        if (devSceneListUpdateListener != null && lightSceneManager != null) {
            lightSceneManager.unRegisterDevSceneListUpdateListener(devSceneListUpdateListener);
            devSceneListUpdateListener = null;
            lightSceneManager = null;
        }
        if (familyService != null) {
            familyService.unregisterFamilyChangeObserver(familyChangeObserver);
            familyService.unregisterToolBarObserver(familyToolBarObserver);
            familyService.unregisterFamilyDetailObserver(familyDetailObserver);
        }
        if(deviceService != null) {
            deviceService.unregisterDeviceListener(deviceServiceListener);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onEvent(SceneReloadEvent event) {
        // Only clears the model's data; unlike loadScenes it does not request a new list.
        sceneListModel.resetSceneData();
    }

    @Override
    public void onEvent(FlaggedString fs) {

    }

    @Override
    public void onEventMainThread(DeviceCodeEvent event) {
        // Only this one event code leads to a reload; every other code is ignored.
        if (event.getCode() == 909) {
            loadScenes();
        }
    }

    public final void handleNetworkStatus(boolean isAvailable) {
        if (isAvailable) {
            // -1 is passed when the network is back because showNetWorkTip does not use the
            // resource id in that branch.
            showNetWorkTip(true, -1);
        } else {
            showNetWorkTip(false, com.tuyasmart.stencil.R.string.ty_no_net_info);
        }
    }

    public boolean hasToolbarFamilyTitle() {
        ToolbarFamilyInfo toolbarFamilyInfo = TuyaHomeToolbar.getInstance().getFamilyInfo();
        // A missing family info and an empty or null title both give false.
        if(toolbarFamilyInfo != null) {
            return !TextUtils.isEmpty(toolbarFamilyInfo.getFamilyTitle());
        }
        return false;
    }

    public void loadScenes() {
        // The model's data is cleared before the family check, so with no current family (id 0)
        // the cleared data is left as is and no list is requested.
        resetSceneCache(false);
        if (CurrentFamilyHolder.getCurrentFamilyId() == 0) {
            return;
        }
        // The current family id is what gets passed as the roomId argument here.
        loadSceneListByRoom(CurrentFamilyHolder.getCurrentFamilyId());
    }

    public void resetSceneCache(boolean isChangeFamily) {
        // With false only the model is reset; true also requests scene appearance with no listener
        // and puts the view into its loading state.
        sceneListModel.resetSceneData();
        if (isChangeFamily) {
            SceneManager.getInstance().requestSceneAppearance((SceneCacheDataManager.SceneAppearanceListener) null);
            sceneListView.loadStart();
        }
    }

    public final void initScenePlugins() {
        scenePlugin = PluginManager.service(ITuyaScenePlugin.class);
        lightScenePlugin = PluginManager.service(ILightTuyaScenePlugin.class);
        // A plugin can be absent, and the null-manager checks stop a second call from registering
        // the same listener twice.
        if (scenePlugin != null && sceneManager == null) {
            sceneManager = scenePlugin.getSceneManagerInstance();
            sceneManager.registerSmartUpdateListener(smartUpdateListener);

        }
        if (lightScenePlugin != null && lightSceneManager == null) {
            lightSceneManager = lightScenePlugin.getLightSceneManagerInstance();
            lightSceneManager.reisterDevSceneListUpdateListener(devSceneListUpdateListener);
        }
    }

    public void refreshFamilyName() {
        if (familyService != null) {
            // Home id 0 is treated as no current home, so the displayed name is left untouched.
            if (0 == familyService.getCurrentHomeId()) {
                return;
            }
            sceneListView.updateFamilyName(familyService.getCurrentHomeName());
        }
    }

    public void loadSceneListByRoom(long roomId) {
        sceneListModel.loadSceneList(roomId);
    }

    @Override
    public void onEvent(SceneDataChangedEvent event) {
        loadScenes();
    }

    public final void showNetWorkTip(final boolean isAvailble, int resId) {
        if (isAvailble) {
            sceneListView.hideNetWorkTipView();
        } else {
            sceneListView.showNetWorkTipView(resId);
        }
    }

    @Override
    public void onEvent(final SceneListLoadEvent event) {
        // The list view is refreshed only once loading has finished; events still in progress are
        // ignored.
        if (!event.isLoading())
            sceneListView.updateSceneList();
    }

    /**
     * Switches to the tab of the room named by the event.
     */
    @Override
    public void onEvent(RoomSelectEvent event) {
        List<RoomSceneBean> roomSceneBeans = RoomSceneManager.getInstance().getRoomSceneList();
        if (roomSceneBeans == null || TextUtils.isEmpty(event.getRoomId())) {
            return;
        }
        // The loop does not stop at a match, so switchTabByPos runs for each room whose id
        // matches, the last call using the later index; the tab index is the room's position in
        // this list.
        for (int i = 0; i < roomSceneBeans.size(); i++) {
            String roomId = event.getRoomId();
            String matchId = String.valueOf(roomSceneBeans.get(i).getRoomBean().getRoomId());
            if (TextUtils.equals(roomId, matchId)) {
                sceneListView.switchTabByPos(i, true);
            }
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel event) {
        handleNetworkStatus(event.isAvailable());
        // Every network change updates the tip, but only a restored connection reloads scenes.
        if (event.isAvailable()) {
            loadScenes();
        }
    }
}
