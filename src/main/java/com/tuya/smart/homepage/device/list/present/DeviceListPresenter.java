/*
 * Presents the home device list: it loads and refreshes home data through the device-list and
 * family use cases, routes user clicks to panels, management pages and dialogs, and pushes sorted
 * items and rooms to the view. Every data change records a timestamp on an UpdateTicker, which
 * posts MSG_UPDATE_ROOM_LIST to mHandler. handleMessage then rebuilds the list on a single
 * background executor and hands it to the view on the main thread, leaving at least UPDATE_DELAY
 * between rebuilds. A 15-second timeout message guards each manual refresh. The constructor
 * registers the event bus, family observer, LiveData observer, Bluetooth receiver and list
 * loaders, and onDestroy releases them.
 */
package com.tuya.smart.homepage.device.list.present;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.common.light.ListBizHolder;
import com.tuya.smart.common.light.HomeDetailCallbackBase;
import com.tuya.smart.common.light.PermissionChecker;
import com.tuya.smart.common.light.AppContextProvider;
import com.tuya.smart.common.light.ClientActionHelper;
import com.tuya.smart.common.light.BackgroundExecutor;
import com.tuya.smart.common.light.FamilyHomeDataManager;
import com.tuya.smart.common.light.OperationTracker;
import com.tuya.smart.common.light.MessageFactory;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.ItemStateManager;
import com.tuya.smart.common.light.HomeShareNavigator;
import com.tuya.smart.common.light.RefreshEvent;
import com.tuya.smart.common.light.ListLoader;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.common.light.ToastUtil2;
import com.tuya.smart.common.light.DeviceRouter;
import com.tuya.smart.common.light.AbsDealHandler;
import com.tuya.smart.common.light.ListSorter;
import com.tuya.smart.common.light.HomeListExposureTracker;
import com.tuya.smart.common.light.AnalyticsTracker;
import com.tuya.smart.common.light.TimedTicker;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.api.IDeviceListView;
import com.tuya.smart.homepage.device.list.api.IDeviceRouter;
import com.tuya.smart.homepage.device.list.api.IRoomIdHolder;
import com.tuya.smart.homepage.device.list.model.IUIDataHub;
import com.tuya.smart.homepage.device.list.model.IUIDataLifecycle;
import com.tuya.smart.homepage.device.list.usecase.ITuyaDeviceListBizManager;
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaDeviceListUseCase;
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaFamilyUseCase;
import com.tuya.smart.homepage.model.manager.AbsHomeDataManager;
import com.tuya.smart.homepage.repo.api.IHomeDevListRepo;
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService;
import com.tuya.smart.homepage.trigger.api.enums.DeviceTriggerEnum;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.panel.custom.service.api.AbsCustomPanelService;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuyasmart.stencil.event.MyDeviceUpdateEvent;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives SDK event-bus callbacks for device updates and network status, because the constructor
 * registers it on TuyaSdk's event bus and onDestroy unregisters it.
 */
public class DeviceListPresenter extends BasePresenter implements IClientListPresenter, MyDeviceUpdateEvent, NetWorkStatusEvent {

    /**
     * What value of mHandler messages that rebuild the room list; the message obj carries the Long
     * timestamp that triggered the rebuild.
     */
    private static final int MSG_UPDATE_ROOM_LIST = 9091;
    /**
     * What value of the delayed message that ends a stuck load; it is removed by
     * onFamilyDataLoaded, onLoadError and updateRoomList, so it only fires when none of them ran
     * in time.
     */
    private static final int MSG_LOAD_TIME_OUT = 10214;
    /**
     * Milliseconds used both as the ticker interval and as the minimum gap between two room-list
     * rebuilds in RoomDataLoader.scheduleNext.
     */
    private static final long UPDATE_DELAY = 1500;
    /**
     * Fifteen seconds after a manual refresh starts, the timeout message shows an error toast and
     * the update button.
     */
    private static final long LOAD_TIME_OUT_DELAY = 15000;

    /**
     * Holds the home id last handled by onFamilyNameChanged(long, String), so a repeated
     * notification for the same home is ignored.
     */
    public long updateTs = 0;

    /**
     * Preference key set to true once the user denies the location request; requestFineLocation
     * checks it so it never asks again.
     */
    private static final String BLE_LOCATE_SP = "HAS_CHOOSE_PROHIBIT_BLE_LOCATE";
    /**
     * Request code tying requestFineLocation to onRequestPermissionsResult; results with any other
     * code are ignored.
     */
    private static final int REQ_PERMISSION_CODE = 222;
    public Activity activity;
    public Fragment fragment;
    public final IDeviceListView view;
    public IDeviceRouter router;
    public IUIDataHub dataHub;
    public final UpdateTicker updateTicker;
    public ITuyaFamilyUseCase familyUseCase;
    public ITuyaDeviceListUseCase deviceListUseCase;
    public Observer<List<HomeItemUIBean>> homeObserver;
    public AbsPanelCallerService panelCallerService;
    public AbsCustomPanelService customPanelService;
    @Nullable
    public IRoomIdHolder room;

    public CheckPermissionUtils permissionUtils;
    public AbsFamilyService familyService;
    @Nullable
    public IHomeDevListRepo homeDevListRepo;

    /**
     * Registered with the family service in the constructor and unregistered in onDestroy; only
     * the data-loaded and home-change callbacks have effects.
     */
    public final OnFamilyChangeExObserver familyObserver = new OnFamilyChangeExObserver2() {

        @Override
        public void onFamilyNameChanged(String homeName) {

        }

        @Override
        public void onHomeListChanged(List<HomeBean> homeList, HomeBean currentHome) {

        }

        @Override
        public void onFamilyRemoved() {

        }

        // Family data arrived, so the pending load timeout is cancelled and no error toast
        // appears.
        @Override
        public void onFamilyDataLoaded(boolean success) {
            mHandler.removeMessages(MSG_LOAD_TIME_OUT);
        }

        // On a home switch it clears cached UI and shows loading before switching, then loads
        // details for the new home; a zero id only clears and shows loading, with no switch or
        // load.
        @Override
        public void onFamilyNameChanged(long homeId, String homeName) {
            // Same id as the last handled switch, for example 42 followed by 42, returns before
            // clearing the UI a second time.
            if (homeId == updateTs) {
                return;
            }
            updateTs = homeId;
            view.clearUICache();
            view.loadStart();
            if (homeId != 0L) {
                familyUseCase.switchHome(homeId);
                loadHomeData();
            }
        }

        @Override
        public void onFamilyInfoChanged(long homeId, String homeName, boolean success) {

        }
    };

    /**
     * Callback for loadHomeData and onUpdateClick; errors share onLoadError, and success tells the
     * trigger service, when present, that devices are ready for this home.
     */
    public final ITuyaHomeResultCallback homeResultCallback = new HomeDetailCallbackBase() {
        @Override
        public void onError(String errorCode, String error) {
            onLoadError(errorCode, error);
        }

        @Override
        public void onSuccess(HomeBean bean, boolean isLoadFromLocalCache) {
            AbsHomepageTriggerService homepageTriggerService = (AbsHomepageTriggerService) ServiceLocator.findService(AbsHomepageTriggerService.class.getName());
            if (homepageTriggerService != null) {
                homepageTriggerService.onTrigger(activity, bean, DeviceTriggerEnum.DEVICES_READY);
            }
        }
    };

    /**
     * Registered on LocalBroadcastManager, so only in-process broadcasts with the custom action in
     * registerBluetoothReceiver reach it.
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as 0, which matches neither case, so nothing happens.
            switch (intent.getIntExtra("state", 0)) {
                // Bluetooth off refreshes only when network and the checker's permission are both
                // ready; Bluetooth on refreshes only when they are not.
                case BluetoothAdapter.STATE_OFF:
                    if (isLocationReady()) {
                        postRefresh(false, hasCoarseLocationPermission());
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    if (!isLocationReady()) {
                        postRefresh(true, hasCoarseLocationPermission());
                    }
                    break;
            }
        }
    };
    /**
     * Counts clicks on items with no panel target; onItemClick reloads on every third such click.
     */
    public int clickCount = 0;

    /**
     * Set on HomeShareNavigator in the constructor and cleared in onDestroy, so pairing results
     * reach only a live presenter.
     */
    public final ITuyaDeviceActiveListener deviceActiveListener = new ITuyaDeviceActiveListener() {
        @Override
        public void onDeviceReAdded(final String name) {
            // The re-added device is handled 400 ms later on the default background executor, not
            // on the calling thread.
            BackgroundExecutor.getDefaultExecutor().executeDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            ClientActionHelper.handleDeviceReAdded(name);
                        }
                    }, 400);
        }

        // Passes the new device ids to the device service with the flag false, then reloads the
        // list so the new devices appear.
        @Override
        public void onDevicesAdded(List<String> list) {
            ((AbsDeviceService) ServiceManager.getInstance().getService(AbsDeviceService.class.getName())).onDevicesAdd(list, false);
            reloadData();
        }

        // Same path as onDevicesAdded but with an empty id list and the flag true.
        @Override
        public void onDevicesAddedAgain() {
            ((AbsDeviceService) ServiceManager.getInstance().getService(AbsDeviceService.class.getName())).onDevicesAdd(new ArrayList<>(), true);
            reloadData();
        }
    };

    /**
     * Wiring order matters: dataHub and homeDevListRepo must be set before the loaders, callbacks
     * and observer that read them are created.
     */
    public DeviceListPresenter(@NonNull Activity activity, @Nullable Fragment fragment, IDeviceListView iDeviceView) {
        super(activity);
        // Registered first so network and refresh events arrive for the presenter's whole life;
        // onDestroy unregisters it last.
        TuyaSdk.getEventBus().register(this);
        this.activity = activity;
        this.fragment = fragment;
        view = iDeviceView;
        // The biz manager is looked up from the application context, so the use cases are not tied
        // to this activity.
        ITuyaDeviceListBizManager bizManager = ListBizHolder.INSTANCE.getBizManager(activity.getApplicationContext());
        deviceListUseCase = bizManager.getDeviceListUseCase();
        familyUseCase = bizManager.getFamilyUseCase();
        dataHub = deviceListUseCase.getUIDataHub();
        // homeDevListRepo stays null unless the repo is an IHomeDevListRepo; onAddDeviceClick and
        // requestWarnData then do nothing.
        if (dataHub != null && dataHub.getRepo() instanceof IHomeDevListRepo) {
            homeDevListRepo = (IHomeDevListRepo) dataHub.getRepo();
        }
        DeviceListLoader deviceListLoader = new DeviceListLoader(this);
        deviceListLoader.setOperationBridge(new DeviceChangeBridge(this));
        GroupListLoader groupListLoader = new GroupListLoader(this);
        /**
         * The loaders hold the presenter only through weak references and are not kept as members,
         * so the presenter is not held in memory after the device list page is left.
         */
        FamilyHomeDataManager.getInstance().setListLoaders(deviceListLoader, groupListLoader);
        // The receiver is registered before the first data arrives, so Bluetooth state changes can
        // trigger BLE refreshes right away.
        registerBluetoothReceiver();
        permissionUtils = new CheckPermissionUtils(activity);
        router = new DeviceRouter();
        // The ticker keeps a reference back to this presenter so that onSchedule can post to
        // mHandler.
        updateTicker = new UpdateTicker(this, UPDATE_DELAY);

        panelCallerService = (AbsPanelCallerService) ServiceLocator.findService(AbsPanelCallerService.class.getName());
        customPanelService = (AbsCustomPanelService) ServiceLocator.findService(AbsCustomPanelService.class.getName());
        familyService = (AbsFamilyService) ServiceLocator.findService(AbsFamilyService.class.getName());

        if (familyService != null) {
            familyService.registerFamilyObserver(familyObserver);
        }
        // A first-click handler from the custom panel service is inserted only when both services
        // and the handler exist.
        if (customPanelService != null) {
            if (panelCallerService != null) {
                AbsDealHandler dealHandler = customPanelService.getFirstClickDeal();
                if (dealHandler != null) {
                    panelCallerService.insertFirstClickDeal(true, dealHandler);
                }
            }
        }
        // Callback used by the data hub for its own loads: errors go through onLoadError, and
        // success is a no-op here.
        dataHub.setHomeResultCallback(new HomeDetailCallbackBase() {
            @Override
            public void onError(String errorCode, String error) {
                onLoadError(errorCode, error);
            }

            @Override
            public void onSuccess(HomeBean bean, boolean isLoadFromLocalCache) {
            }
        });
        // observeForever has no lifecycle owner, so the observer is kept in homeObserver and
        // removed in onDestroy; each emitted list records an update time that leads to a room-list
        // rebuild.
        if (dataHub.getHomeItemsLiveData() != null) {
            dataHub.getHomeItemsLiveData().observeForever(homeObserver = new Observer<List<HomeItemUIBean>>() {
                @Override
                public void onChanged(List<HomeItemUIBean> homeItemUIBeen) {
                    recordUpdateTime();
                }
            });
        }
        HomeShareNavigator.setDeviceActiveListener(deviceActiveListener);
    }

    /**
     * Loads home details through the use case; unlike onUpdateClick it forces no refresh and arms
     * no timeout.
     */
    @Override
    public void loadHomeData() {
        deviceListUseCase.loadHomeDetail(homeResultCallback);
    }

    /**
     * Manual refresh: it shows loading, asks for a forced refresh through the use case, then arms
     * the 15-second timeout that onLoadError or a later list rebuild cancels.
     */
    @Override
    public void onUpdateClick() {
        view.loadStart();
        deviceListUseCase.refreshHomeDetail(homeResultCallback, true);
        scheduleLoadTimeout();
    }

    /**
     * Admins open room management while the activity is alive; any other member gets a
     * no-permission tip dialog.
     */
    @Override
    public void onRoomManageClick() {
        AnalyticsTracker.trackEvent("2ec6bf7d398f63b1bab56d5746bf1549");
        if (familyUseCase.isAdmin()){
            if (activity != null && !activity.isFinishing()) {
                router.gotoRoomManage(activity);
            }
        } else {
            if (view != null) {
                view.showTipDialog(activity.getString(R.string.ty_room_none_permission_title), activity.getString(R.string.ty_contact_manager),
                        activity.getString(R.string.cancel_tip), "", true, "");
            }
        }
    }

    /**
     * Checks only ACCESS_COARSE_LOCATION; requestFineLocation asks for the fine permission.
     */
    public boolean hasCoarseLocationPermission() {
        return permissionUtils.checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public final void unregisterBluetoothReceiver() {
        if (bluetoothReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(bluetoothReceiver);
        }
    }

    /**
     * Removing first keeps one timeout pending, so repeated refresh taps restart the 15-second
     * window.
     */
    public final void scheduleLoadTimeout() {
        mHandler.removeMessages(MSG_LOAD_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, LOAD_TIME_OUT_DELAY);
    }

    /**
     * Handles the two presenter messages posted on mHandler and passes any other message to the
     * base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_ROOM_LIST:
                Object obj = msg.obj;
                // A message without a Long obj is consumed without rebuilding the list.
                if (obj instanceof Long) {
                    updateRoomList(((Long) obj).longValue());
                }
                return true;
            // Fires only if no load result cancelled it within LOAD_TIME_OUT_DELAY, so the view
            // stops loading and offers the update button.
            case MSG_LOAD_TIME_OUT:
                view.showToast(R.string.load_error);
                view.loadFinish();
                view.showUpdateBt(true);
                return true;
        }
        return super.handleMessage(msg);
    }

    /**
     * Tears down everything the constructor registered so that no callback reaches the destroyed
     * view or activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBluetoothReceiver();
        // Drops pending room rebuilds, the load timeout and posted runnables such as
        // RoomDataLoader's view update.
        mHandler.removeCallbacksAndMessages(null);
        HomeShareNavigator.setDeviceActiveListener(null);

        if (panelCallerService != null) panelCallerService.onDestroy();
        if (familyService != null) familyService.unregisterFamilyObserver(familyObserver);
        // Clears the loaders from the shared manager, which would otherwise keep them after the
        // page is left.
        FamilyHomeDataManager.getInstance().setListLoaders(null, null);
        if (dataHub.getHomeItemsLiveData() != null && homeObserver != null) {
            dataHub.getHomeItemsLiveData().removeObserver(homeObserver);

            // The data hub's own teardown runs only when an observer had been added, inside the
            // same check.
            if (dataHub instanceof IUIDataLifecycle) {
                IUIDataLifecycle uiDataLifecycle = (IUIDataLifecycle) dataHub;
                uiDataLifecycle.onDestroy();
            }
        }
        TuyaSdk.getEventBus().unregister(this);
    }

    /**
     * Tells the view the new network status; when online it requests warning data, and when
     * offline it reloads the list.
     */
    @Override
    public void onEvent(NetWorkStatusEventModel netWorkStatusEventModel) {
        view.onNetworkStatusChange(netWorkStatusEventModel.isAvailable());
        if (netWorkStatusEventModel.isAvailable()) {
            requestWarnData();
        } else {
            reloadData();
        }
    }

    @Override
    public void onEventMainThread(RefreshEvent event) {
        reloadData();
    }

    /**
     * Handles the fine-location request: if every permission is granted it runs a BLE refresh,
     * otherwise it shows a tip and stops asking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as when the request is cancelled, is ignored without
        // storing the denial.
        if (requestCode == REQ_PERMISSION_CODE && grantResults.length > 0) {
            if (permissionUtils.isAllGranted(permissions, grantResults)) {
                postRefresh(isLocationReady(), true);
            } else {
                ToastUtil2.showShortToast(activity, R.string.ty_ble_permission_tip);
                // Stored denial makes requestFineLocation a no-op from then on.
                HomePreferences.putBoolean(BLE_LOCATE_SP, true);
            }
        }
    }

    public IRoomIdHolder getRoomIdHolder() {
        return room;
    }

    /**
     * Items with a panel target open it and are tracked; items without one reload the list on the
     * first, fourth, seventh unresolved click and so on.
     */
    @Override
    public void onItemClick(HomeItemUIBean itemUIBean) {
        Object routerBean = FamilyHomeDataManager.getInstance().getPanelTarget(itemUIBean);
        if (routerBean != null) {
            openPanel(routerBean);
            HomeListExposureTracker.getInstance().track(itemUIBean.getId(), "open_rnpage", "");
            AnalyticsTracker.trackEvent("4f3nbUVR1c9H3ofCcpRen");
        } else {
            // clickCount 0 reloads, 1 and 2 do not, 3 reloads again, because the check runs before
            // the increment.
            if (clickCount % 3 == 0) {
                reloadData();
            }
            clickCount++;
        }
    }

    /**
     * Admins pass a device-limit check before the add-device page opens; other members get a
     * no-permission dialog.
     */
    @Override
    public void onAddDeviceClick() {
        if (familyUseCase.isAdmin()) {
            if (homeDevListRepo != null) {
                // Counts devices for the home id held by AppContextProvider, while the page is
                // opened for the home id from the family use case.
                final List<DeviceBean> items = ((ITuyaHomeDataManager)homeDevListRepo.getDataInstance().get()).getHomeDeviceList(AppContextProvider.getInstance().getHomeId());
                final long familyId = familyUseCase.getCurrentHomeId();
                deviceListUseCase.getDeviceLimit(new ITuyaResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        // With a limit of 100, 100 existing devices shows the over-limit dialog
                        // and 99 opens add-device; a null device list always opens it.
                        if (items != null && items.size() >= result) {
                            if (view != null) {
                                view.showTipDialog("", activity.getString(R.string.ty_home_device_over_limit),
                                        activity.getString(R.string.got_it), "", false, "");
                            }
                        } else {
                            router.gotoAddDevice(activity, familyId);
                        }
                    }

                    // A failed limit request does nothing, so neither the dialog nor the page
                    // appears.
                    @Override
                    public void onError(String code, String error) {
                    }
                });
            }

        } else {
            if (view != null) {
                view.showTipDialog(activity.getString(R.string.ty_room_none_permission_title),
                        activity.getString(R.string.ty_contact_manager), activity.getString(R.string.cancel_tip), "", true, "");
            }
        }
    }

    @Override
    public void onShowQuickDpClick(HomeItemUIBean itemBean) {
        updateItemExpand(null, itemBean, !itemBean.isShowAllSubItems());
        AnalyticsTracker.trackEvent("6dfa046915ea3795c8b7c349e0ed380d");
        HomeListExposureTracker.getInstance().track(itemBean.getId(), "showQuickDp", "");
    }

    /**
     * Members with role 0 or lower, including the -999 from getMemberRole, get a tip dialog and
     * nothing is recorded.
     */
    @Override
    public void onItemManageClick(HomeItemUIBean itemBean) {
        if (getMemberRole() <= 0) {
            if (view != null) {
                view.showTipDialog(activity.getResources().getString(R.string.ty_member_not_operate),
                        activity.getResources().getString(R.string.ty_contact_manager),
                        activity.getResources().getString(R.string.ty_confirm), "", true, "");
            }
            return;
        }
        // The operation is recorded before the null check, so a null item is still recorded but
        // opens nothing.
        OperationTracker.record();
        if (itemBean == null) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            // The room id is passed only when a room holder was set through setRoomIdHolder,
            // otherwise null.
            router.gotoDeviceManagement(activity, familyUseCase.getCurrentHomeId(), itemBean.getId(), getRoomIdHolder() != null ? getRoomIdHolder().getRoomId() : null);
        }
    }

    @Override
    public void onDpClick(ClientDpUiBean dpBean) {
        ClientActionHelper.handleDpClick(dpBean, familyUseCase.isAdmin());
    }

    @Override
    public void onDpListClick(List<ClientDpUiBean> dpBeans) {
        ClientActionHelper.handleDpListClick(dpBeans, familyUseCase.isAdmin());
    }

    @Override
    public void onItemSwitchClick(HomeItemUIBean itemBean) {
        ClientActionHelper.handleItemSwitch(itemBean, familyUseCase.isAdmin());
        AnalyticsTracker.trackEvent("edffd7f343789da1ff93a0e4277aacd8");
    }

    /**
     * Common failure path: it stops loading and cancels the timeout, reports only error codes
     * outside an excluded set, and shows the empty-by-error state when no items exist.
     */
    public final void onLoadError(String errorCode, String errorMsg) {
        view.loadFinish();
        mHandler.removeMessages(MSG_LOAD_TIME_OUT);
        // Empty codes, "9093" (which requestWarnData uses) and the two listed codes never reach
        // onRequestFailure.
        if (!TextUtils.isEmpty(errorCode) &&
                !errorCode.equals(String.valueOf(9093)) &&
                !"1203431".equals(errorCode) &&
                !"1203430".equals(errorCode)) {
            view.onRequestFailure(errorCode, errorMsg);
        }

        // Existing items stay on screen after an error; only a null or empty list switches to the
        // error empty state.
        List<HomeItemUIBean> orgAllDataList = dataHub.getAllItems();
        if (orgAllDataList == null || orgAllDataList.isEmpty()) {
            view.updateNoneDataByError();
        }
    }

    /**
     * Groups open with the admin flag from the family use case, devices without it; other types or
     * a missing panel service do nothing.
     */
    public final void openPanel(Object bean) {
        if (bean != null) {
            if (panelCallerService != null) {
                if (bean instanceof GroupBean) {
                    panelCallerService.goPanel(activity, (GroupBean) bean, familyUseCase.isAdmin());
                } else {
                    if (bean instanceof DeviceBean) {
                        panelCallerService.goPanel(activity, (DeviceBean) bean);
                    }
                }
            }
        }
    }

    /**
     * Returns the first pending ticker timestamp after curTs, or -1 when none is left.
     */
    public final long findNextUpdateTs(long curTs) {
        return updateTicker.findNextValidTs(curTs);
    }

    /**
     * Runs on the main thread from handleMessage: it ends loading, hides the update button,
     * cancels the timeout, then sorts on the single background executor.
     */
    public final void updateRoomList(final long curTs) {
        view.loadFinish();
        view.showUpdateBt(false);
        mHandler.removeMessages(MSG_LOAD_TIME_OUT);
        // A single-thread executor runs rebuilds in order, so two sorts never overlap.
        final DeviceListPresenter.RoomDataLoader dataLoader = new DeviceListPresenter.RoomDataLoader(curTs);
        BackgroundExecutor.getSingleExecutor().execute(dataLoader);
    }

    /**
     * Saves the expand state first, then applies it; only a reported change records an update time
     * and triggers a rebuild.
     */
    public void updateItemExpand(List<HomeItemUIBean> roots, HomeItemUIBean item, boolean expand) {
        ItemStateManager.getInstance().saveExpandState(roots, item, expand);
        boolean expanded = FamilyHomeDataManager.getInstance().setItemExpand(roots, item, expand);
        // The timestamp is recorded on the default executor, so the ticker is not driven from the
        // click thread.
        if (expanded) {
            BackgroundExecutor.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    recordUpdateTime();
                }
            });
        }
    }

    @Override
    public void reloadData() {
        dataHub.reload();
    }

    /**
     * Both arguments are unused here; the BLE refresh runs, and its completion records an update
     * time so the list is rebuilt.
     */
    public final void postRefresh(boolean bleOn, boolean hasPermission) {
        FamilyHomeDataManager.getInstance().refreshBleDevices(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.getDefaultExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        recordUpdateTime();
                    }
                });
            }
        });
    }

    @Override
    public void setRoomIdHolder(IRoomIdHolder roomIdHolder) {
        this.room = roomIdHolder;
    }

    /**
     * Uses home id 0 when no family service was found.
     */
    @Override
    public void onHomeSettingClick() {
        long groupId = 0;
        if (familyService != null) {
            groupId = familyService.getCurrentHomeId();
        }
        if (activity != null && !activity.isFinishing()) {
            router.gotoHomeSetting(activity, groupId);
        }
    }

    /**
     * Same role rule as onItemManageClick, but opens device management with an empty item id.
     */
    @Override
    public void onDeviceManageClick() {
        AnalyticsTracker.trackEvent("3e9c21353d80a01330171d2c63fc1492");
        if (getMemberRole() > 0) {
            if (activity != null && !activity.isFinishing()) {
                router.gotoDeviceManagement(activity, familyUseCase.getCurrentHomeId(), "", getRoomIdHolder() != null ? getRoomIdHolder().getRoomId() : null);
            }
        } else {
            if (view != null) {
                view.showTipDialog(activity.getString(R.string.ty_member_not_operate), activity.getString(R.string.ty_contact_manager),
                        activity.getString(R.string.cancel_tip), "", true, "");
            }
        }
    }

    /**
     * Returns -999 when no family use case exists; callers treat any value of 0 or less as a
     * member without management rights.
     */
    @Override
    public int getMemberRole() {
        if (familyUseCase != null) {
            return familyUseCase.getRole();
        }
        return -999;
    }

    /**
     * True only when the network is available and the permission checker grants the activity.
     */
    public boolean isLocationReady() {
        return NetworkUtil.isNetworkAvailable(activity.getBaseContext()) && PermissionChecker.isGranted(activity);
    }

    /**
     * Needs both the family service and homeDevListRepo; with no cached home bean it does nothing.
     */
    public void requestWarnData() {
        if (familyService != null && homeDevListRepo != null) {
            HomeBean homeBean = ((ITuyaHomeDataManager)homeDevListRepo.getDataInstance()
                    .get())
                    .getHomeBean(familyService.getCurrentHomeId());
            if (homeBean != null) {
                FamilyHomeDataManager.getInstance().setHomeId(homeBean.getHomeId());
                // The runnable passed is empty; a false return is reported as error code 9093,
                // which onLoadError keeps off the failure UI.
                if (!dataHub.requestWarnData(homeBean, new Runnable() {
                    @Override
                    public void run() {
                    }
                })) {
                    onLoadError(String.valueOf(9093), "11100123");
                }
            }
        }
    }

    /**
     * Uses elapsedRealtime, so timestamps keep their order across wall-clock changes; every data
     * change funnels through here into the ticker.
     */
    public final void recordUpdateTime() {
        updateTicker.addTimestamp(Long.valueOf(SystemClock.elapsedRealtime()));
    }

    /**
     * Asks only when a fragment exists to receive the result and the user has not denied the
     * request before.
     */
    public final void requestFineLocation() {
        if (fragment != null && !HomePreferences.getBoolean(BLE_LOCATE_SP)) {
            permissionUtils.requestPermission(fragment, Manifest.permission.ACCESS_FINE_LOCATION, REQ_PERMISSION_CODE);
        }
    }

    /**
     * Listens only on the local broadcast manager for the custom action; onDestroy unregisters it.
     */
    public final void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter("com.tuya.smart.bluetooth.received");
        LocalBroadcastManager.getInstance(activity).registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Collects the devices touched in one operation between onOperateStart and onOperateFinish,
     * then decides whether to ask for location.
     */
    public static final class DeviceChangeBridge implements AbsHomeDataManager.IOperationBridge<DeviceBean> {

        public List<String> pendingDeviceIds = new ArrayList<>();
        public boolean needsRefresh = false;
        public final WeakReference<DeviceListPresenter> presenterRef;

        public DeviceChangeBridge(@NonNull DeviceListPresenter presenter) {
            presenterRef = new WeakReference<DeviceListPresenter>(presenter);
        }

        /**
         * Called per device during an operation; pending devices are collected by id and any
         * device needing refresh sets the flag.
         */
        @Override
        public void onDeviceOperate(AbsHomeDataManager<DeviceBean> dataManager, DeviceBean deviceBean) {
            if (dataManager.isPendingDevice(deviceBean)) {
                pendingDeviceIds.add(dataManager.getItemId(deviceBean));
            }
            if (dataManager.isRefreshNeeded(deviceBean)) {
                needsRefresh = true;
            }
        }

        /**
         * Returns false once the presenter has been collected.
         */
        @Override
        public boolean hasLocationPermission() {
            if (presenterRef != null) {
                DeviceListPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    return presenter.hasCoarseLocationPermission();
                }
            }
            return false;
        }

        @Override
        public boolean isEnvironmentReady() {
            if (presenterRef != null) {
                DeviceListPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    return presenter.isLocationReady();
                }
            }
            return false;
        }

        /**
         * Acts only when something was collected, the environment is ready and coarse location is
         * missing; then it asks for fine location, and every other case does nothing.
         */
        @Override
        public void onOperateFinish() {
            if (!pendingDeviceIds.isEmpty() || needsRefresh) {
                // With the environment ready and coarse location missing, both checks pass and the
                // refresh runs; with the environment not ready, the inner check fails.
                if (!isEnvironmentReady() || !hasLocationPermission()) {
                    if (isEnvironmentReady() && !hasLocationPermission()) {
                        triggerPresenterRefresh();
                    }
                }
            }
        }

        /**
         * Resets the collected state, so each operation is judged on its own devices.
         */
        @Override
        public void onOperateStart() {
            clearPending();
        }

        public final void clearPending() {
            if (pendingDeviceIds != null && !pendingDeviceIds.isEmpty()) {
                pendingDeviceIds.clear();
            }
            needsRefresh = false;
        }

        public final void triggerPresenterRefresh() {
            if (presenterRef != null) {
                DeviceListPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    presenter.requestFineLocation();
                }
            }
        }
    }

    /**
     * Bridges ticker scheduling to the presenter's handler, turning recorded timestamps into
     * delayed room-list rebuild messages.
     */
    public static final class UpdateTicker extends TimedTicker {
        public DeviceListPresenter presenter;

        public UpdateTicker(@NonNull DeviceListPresenter presenter, long interval) {
            super(interval);
            this.presenter = presenter;
        }

        /**
         * Drops leading timestamps at or before curTs; with 100, 200, 300 queued and curTs 200, it
         * drops 100 and 200 and returns 300.
         */
        public Long findNextValidTs(long curTs) {
            Long nextUpdateTs = null;
            while ((nextUpdateTs = peek()) != null && nextUpdateTs <= curTs) {
                // drop the outdated timestamp
                poll();
            }
            // An empty queue becomes -1, the sentinel scheduleNext checks.
            nextUpdateTs = nextUpdateTs == null ? -1 : nextUpdateTs;
            return nextUpdateTs;
        }

        /**
         * Either value null means there is nothing to schedule.
         */
        @Override
        public void onSchedule(Long last, Long now) {
            if (last == null || now == null) {
                return;
            }
            // Equal values post the rebuild now; otherwise it posts after last - now ms, for
            // example 5000 - 3500 = 1500, unless a rebuild is already queued.
            if (last.equals(now)) {
                presenter.mHandler.sendMessage(MessageFactory.getMessage(MSG_UPDATE_ROOM_LIST, last));
            } else if (!presenter.mHandler.hasMessages(MSG_UPDATE_ROOM_LIST)) {
                presenter.mHandler.sendMessageDelayed(MessageFactory.getMessage(MSG_UPDATE_ROOM_LIST, last), last - now);//update room list
            }
        }
    }

    /**
     * Returns the data hub's items, or a new empty list once the presenter is gone.
     */
    public static final class GroupListLoader extends ListLoader<GroupBean> {
        public final WeakReference<DeviceListPresenter> presenterRef;

        public GroupListLoader(@NonNull DeviceListPresenter presenter) {
            presenterRef = new WeakReference<DeviceListPresenter>(presenter);
        }

        @Override
        public List<HomeItemUIBean> getHomeItems() {
            if (presenterRef != null) {
                DeviceListPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    return presenter.dataHub.getAllItems();
                }
            }
            return new ArrayList<>();
        }
    }

    /**
     * Same lookup as GroupListLoader, for the device loader registered with the shared manager.
     */
    public static final class DeviceListLoader extends ListLoader<DeviceBean> {
        public WeakReference<DeviceListPresenter> presenterRef;

        public DeviceListLoader(@NonNull DeviceListPresenter presenter) {
            presenterRef = new WeakReference<DeviceListPresenter>(presenter);
        }

        @Override
        public List<HomeItemUIBean> getHomeItems() {
            if (presenterRef != null) {
                DeviceListPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    return presenter.dataHub.getAllItems();
                }
            }
            return new ArrayList<>();
        }
    }

    /**
     * Inner class, so it reads the presenter's data hub, handler and view; each instance rebuilds
     * once for the timestamp it was created with.
     */
    public final class RoomDataLoader implements Runnable {

        public long roomUpdateTs;

        public RoomDataLoader(long roomUpdateTs) {
            this.roomUpdateTs = roomUpdateTs;
        }

        /**
         * Sorts on the background executor and updates the view on the main thread through
         * mHandler.
         */
        @Override
        public void run() {
            // Sorting here keeps the main thread free; the rooms list is read later on the main
            // thread.
            final List items = ListSorter.sort(dataHub.getAllItems());

            // Posted through mHandler, so onDestroy's removeCallbacksAndMessages drops it if the
            // page closes first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<RoomUIBean> roomUIBeans = dataHub.getRooms();
                    view.updateData(roomUIBeans, items);
                    scheduleNext();
                }
            });
        }

        /**
         * Chains the next rebuild: timestamps recorded after this one are coalesced into one
         * rebuild UPDATE_DELAY later.
         */
        public final void scheduleNext() {
            long vaildNextUpdateTs = findNextUpdateTs(roomUpdateTs);
            // -1 means no newer change was recorded, so the chain stops until recordUpdateTime
            // adds one.
            if (vaildNextUpdateTs != -1) {
                mHandler.sendMessageDelayed(MessageFactory.getMessage(MSG_UPDATE_ROOM_LIST, Long.valueOf(vaildNextUpdateTs)), UPDATE_DELAY);
            }
        }
    }

}
