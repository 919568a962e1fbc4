/*
 * Shows the current family's light devices and groups, sorted into room tabs with pull-to-refresh,
 * and wires toolbar actions, BLE discovery and beacon status refresh around that list.
 * onCreateView resolves the services, builds the LightDeviceListManager and RoomDevAdapter, then
 * registers area, family and MQTT room observers; area and room events all end in
 * mDeviceListManager.reload() followed by mPresenter.handleLeaveFamily(). Loaded data comes back
 * through updateData, which filters rooms and items before handing them to the adapter, and
 * loadFinish ends a running refresh. onResume triggers the one-time initLoad. onDestroy
 * unregisters the observers and drops pending handler posts, and onDetach releases the manager and
 * adapter.
 */
package com.tuya.smart.homepage.view.light.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.cache.LightTuyaHomeRelationCacheManager;
import com.tuya.smart.activator.config.api.IResponse;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mqtt.ILightTuyaMqttRoomChangeListener;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.common.light.SpeechSupportChecker;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.common.light.AnimationHelper;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.NavigationBuilder;
import com.tuya.smart.common.light.LightDeviceListManager;
import com.tuya.smart.common.light.HomeShareNavigator;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.SpeechBinder;
import com.tuya.smart.common.light.RoomChangeInfo;
import com.tuya.smart.common.light.EventTracker;
import com.tuya.smart.common.light.CapabilityChecker;
import com.tuya.smart.common.light.PageTracker;
import com.tuya.smart.common.light.ClientActionHelper;
import com.tuya.smart.common.light.ElectionGatewayPlugin;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.family.area.api.AbsFamilyAreaBusinessService;
import com.tuya.smart.family.area.api.listener.OnAreaCompleteListener;
import com.tuya.smart.familylist.api.AbsFamilyListService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.api.HomepageServiceListener;
import com.tuya.smart.homepage.device.list.api.IDeviceListView;
import com.tuya.smart.homepage.election.api.ElectionGatewayApi;
import com.tuya.smart.homepage.election.api.ElectionGatewayContract;
import com.tuya.smart.homepage.service.HomepageServiceImpl;
import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener;
import com.tuya.smart.homepage.view.api.AbsHomePageViewService;
import com.tuya.smart.homepage.view.base.view.NormalHomepageFragment;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;
import com.tuya.smart.homepage.view.light.R;
import com.tuya.smart.homepage.view.light.adapter.RoomDevAdapter;
import com.tuya.smart.homepage.view.light.manager.SwipeSlideManager;
import com.tuya.smart.homepage.view.light.mvp.DeviceAdjustActivity;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.light.manage_api.AbsManageService;
import com.tuya.smart.light.manage_api.OnAreaChangeObserver;
import com.tuya.smart.scene.api.FunctionManagerService;
import com.tuya.smart.scene.api.SceneMainService;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.SwipeToLoadLayout;
import com.tuya.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.tuya.smart.uispecs.component.tab.PagerTab;
import com.tuya.smart.uispecs.component.toolbar.LightToolbarIcon;
import com.tuya.smart.uispecs.component.toolbar.ToolbarIcon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the device-list view, homepage service listener and election-gateway view at once, so
 * the presenter and plugins call back into the same instance that owns the adapter and list
 * manager.
 */
public class FamilyLightDeviceListFragment extends NormalHomepageFragment implements ITabChangedListener, IDeviceListView, HomepageServiceListener, ElectionGatewayContract.View<ElectionGatewayContract.Presenter> {
    public static final String TAG = "FamilyLightDeviceListFragment";
    public static final int NUM_300 = 300;
    public static final int DP_VALUE = 10;
    public LightDeviceListManager mDeviceListManager;
    public SwipeToLoadLayout mSwipeRefreshLayout = null;
    public TextView mTvTitle;
    public View mNetworkTip;
    public View mBtUpdate;
    public ImageView mIvAdd;
    public ElectionGatewayApi mElectionGatewayApi;
    public View mElectionGatewayEntrance;
    public RoomDevAdapter mRoomDevAdapter;
    /**
     * Guards initLoad so the first data load runs once per fragment instance, even though onResume
     * calls it every time the page comes back.
     */
    public boolean mHasInit = false;
    /**
     * Cleared in onPause and set in onResume; the BLE scan response only refreshes discovery while
     * this and isVisible are both true.
     */
    public boolean isFront = true;
    /**
     * Mirrors the last value passed to setUserVisibleHint; starts true, so a fragment that never
     * gets a hint counts as visible.
     */
    public boolean isVisible = true;
    public PagerTab pagerTab;
    public ImageView speechBtn;
    /**
     * Make updateFamilyName start the BLE scan and run the guide check at most once each, although
     * the family name can be updated many times.
     */
    public boolean hasScanned = false, hasPopGuide = false;
    public AbsFamilyAreaBusinessService absFamilyAreaBusinessService;
    public AbsManageService mAbsManageService;
    public AbsFamilyService mAbsFamilyService;
    /**
     * The area, family and area-change listeners are kept in fields so onDestroy can unregister
     * the same instances that initMenu registered.
     */
    public OnAreaCompleteListener areaCompleteListener;
    public OnFamilyChangeExObserver2 familyObserver;
    public OnAreaChangeObserver areaChangeObserver;
    public AbsFamilyListService mHomeFuncManager;
    public HomepageServiceImpl mHomepageService;
    public SceneMainService sceneMainService;

    public FamilyLightDeviceListFragment() {
    }

    /**
     * Leaves sceneMainService null when the service is not registered, which is why
     * setIpcPreviewVisible tries the lookup again before use.
     */
    private void findSceneMainService() {
        MallLifecycle lifecycle = ServiceManager.getInstance().getService(SceneMainService.class.getName());
        if (lifecycle != null) {
            sceneMainService = (SceneMainService) lifecycle;
        }
    }

    @Override
    public String getPageName() {
        return "FamilyClassicDeviceListFragment";
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments in the code here.
     */
    public static FamilyLightDeviceListFragment newInstance() {
        FamilyLightDeviceListFragment fragment = new FamilyLightDeviceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from onResume; the flag is set before the calls, so a re-entrant call during loading
     * cannot start a second load. Order is local list data first, then the presenter's
     * leave-family handling, then the homepage update request.
     */
    private void initLoad() {
        if (!mHasInit) {
            mHasInit = true;
            mDeviceListManager.initData();
            mPresenter.handleLeaveFamily();
            mPresenter.requestHomepageUpdate();
        }
    }

    /**
     * Must run before initView and initMenu in onCreateView, since initMenu registers listeners on
     * the family, manage and area services fetched here and onDestroy unregisters from them.
     */
    private void initService() {
        mAbsFamilyService = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        mAbsManageService = ServiceManager.getInstance().getService(AbsManageService.class.getName());
        absFamilyAreaBusinessService = ServiceManager.getInstance().getService(AbsFamilyAreaBusinessService.class.getName());
        mHomepageService = ServiceManager.getInstance().getService(AbsHomepageService.class.getName());
    }

    /**
     * Needs mDeviceListManager, so initView creates the manager before calling this.
     */
    private void initSwipeRefreshLayout(View itemView) {
        mSwipeRefreshLayout = itemView.findViewById(R.id.swipe_layout_container);
        mSwipeRefreshLayout.setRefreshCompleteDelayDuration(1000);
        // A pull gesture goes through refreshListData, which reloads when online or ends the
        // refresh at once when offline.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListData();
            }
        });
        View containerView = mDeviceListManager.getContainerView();
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The manager's container becomes both the child and the scroll target of the refresh
            // layout, so the pull gesture is judged against the list's own scroll position.
            mSwipeRefreshLayout.addView(containerView);
            mSwipeRefreshLayout.setTargetView(containerView);
        }

    }

    /**
     * Order matters: the manager must exist before the refresh layout reads its container, and the
     * adapter is built over the manager's room list and then handed back to the manager.
     */
    private void initView(View rootView) {
        mBtUpdate = rootView.findViewById(R.id.iv_update);
        pagerTab = rootView.findViewById(R.id.pager_sliding_tab);
        mDeviceListManager = new LightDeviceListManager(getActivity(), this, pagerTab);
        mDeviceListManager.setFragmentListener(this);
        initSwipeRefreshLayout(rootView);
        mRoomDevAdapter = new RoomDevAdapter(getActivity(), mDeviceListManager.getRoomList());
        mDeviceListManager.setAdapter(mRoomDevAdapter);
        mHomeFuncManager = AppContextHolder.getInstance().getService(AbsFamilyListService.class.getName());
        // SwipeSlideManager enables or disables pull-to-refresh from the list's scroll state,
        // reported through the two callbacks below.
        SwipeSlideManager swipeSlideManager = new SwipeSlideManager(rootView, mDeviceListManager.getSwipeTarget(), new SwipeSlideManager.OnSwipeRefreshEnable() {
            @Override
            public void onSwipeRefreshEnable(boolean isEnable) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshEnabled(isEnable);
                }
            }
        }, new SwipeSlideManager.OnListStatusListener() {
            @Override
            public boolean isListOnTop() {
                // An empty adapter is forced to count as on top below, so pull-to-refresh stays
                // usable when there is nothing to scroll.
                boolean result = mRoomDevAdapter.hasCurrentListOnTop(mDeviceListManager.getCurrentList());

                //列表为空时，视为已在顶部
                if (mRoomDevAdapter.getCount() == 0) {
                    result = true;
                }
                return result;
            }
        });
        mRoomDevAdapter.setOnScrollListener(swipeSlideManager.getScrollListener());
        mRoomDevAdapter.setOnItemClickListener(new RoomDevAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeItemUIBean item) {
                // Group ids are numeric strings parsed to long for the group panel; a non-numeric
                // id would make Long.parseLong throw NumberFormatException. Device ids are looked
                // up as DeviceBean in the light SDK cache instead.
                if (item.isGroup()) {
                    mPresenter.openGroupPanel(Long.parseLong(item.getId()));
                } else {
                    mPresenter.openPanel(TuyaLightSdk.getDataInstance().getDeviceBean(item.getId()));
                }
            }

            @Override
            public void onSwitchClick(HomeItemUIBean item) {
                // The presenter's group-panel flag is passed along so the switch helper can treat
                // group items the way the panel setting requires.
                ClientActionHelper.handleItemSwitch(item, mPresenter.isGroupPanelFlagEnabled());
            }
        });
        rootView.findViewById(R.id.iv_update).setOnClickListener(mOnClickListener);
        mElectionGatewayEntrance = rootView.findViewById(R.id.tv_election_gateway);
        // The gateway plugin is handed to the presenter, and the entrance click goes back through
        // the presenter rather than calling the plugin directly.
        mElectionGatewayApi = new ElectionGatewayPlugin(getContext(), this);
        mPresenter.setElectionGatewayApi(mElectionGatewayApi);
        mElectionGatewayEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openGatewayElection();
            }
        });
        rootView.findViewById(R.id.tv_network_tip).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onTabEnter(Activity activity) {

    }

    @Override
    public void onTabLeave(Activity activity) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.homepage_light_fragment;
    }

    /**
     * The null check covers calls that arrive before onCreateView has created the manager.
     */
    public void onPageSwitch(int index) {
        if (mDeviceListManager != null) {
            mDeviceListManager.onPageChanged(index);
        }
    }

    /**
     * All four room events (create, delete, rename, reorder) are handled the same way: reload the
     * list and re-run the leave-family check. Registered at the end of initMenu, and unregistered
     * and set to null in onDestroy.
     */
    public ILightTuyaMqttRoomChangeListener mTuyaMqttRoomCreateListener = new ILightTuyaMqttRoomChangeListener() {
        @Override
        public void onRoomCreateListener(RoomChangeInfo roomInfo) {
            mDeviceListManager.reload();
            mPresenter.handleLeaveFamily();
        }

        @Override
        public void onRoomDeleteListener(RoomChangeInfo roomInfo) {
            mDeviceListManager.reload();
            mPresenter.handleLeaveFamily();

        }

        @Override
        public void onRoomNameUpdateListener(RoomChangeInfo roomInfo) {
            mDeviceListManager.reload();
            mPresenter.handleLeaveFamily();
        }

        @Override
        public void onRoomSortListener(RoomChangeInfo roomInfo) {
            mDeviceListManager.reload();
            mPresenter.handleLeaveFamily();
        }
    };

    /**
     * One listener shared by several views and told apart by id; each click is first reported to
     * the view tracker.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewTrackerAgent.onClick(v);
            if (v.getId() == R.id.toolbar_left_title) {
                if (mHomeFuncManager != null) {
                    mHomeFuncManager.openFamilyList(getContext(), getActivity());
                }
                EventTracker.track("4hmnKiS7Gkz0RpB9AIpfu");
            } else if (v.getId() == R.id.iv_update) {
                // The loading state is only shown while attached to an activity, but the reload
                // runs in either case.
                if (getActivity() != null) {
                    loadStart();
                }
                mDeviceListManager.reload();
            } else if (v.getId() == R.id.tv_network_tip) {
                mPresenter.routeWithTracking();
            }
        }
    };

    private void judgeIsShowConfigGuide() {
    }

    /**
     * The network tip is shown while offline and hidden again once the connection returns.
     */
    @Override
    public void onNetworkStatusChange(boolean isNetworkOn) {
        if (!isNetworkOn) {
            AnimationHelper.show(mNetworkTip);
        } else {
            AnimationHelper.hide(mNetworkTip);
        }
    }

    /**
     * The update button only appears when there is nothing on screen: no adapter yet, or an
     * adapter with zero items. An error with cached items still shown leaves the button hidden.
     */
    @Override
    public void updateNoneDataByError() {
        if (mRoomDevAdapter != null) {
            if (mRoomDevAdapter.getCount() == 0) {
                showUpdateBt(true);
            }
        } else {
            showUpdateBt(true);
        }
    }

    @Override
    public void setPresenter(ElectionGatewayContract.Presenter presenter) {
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * entrance.
     */
    @Override
    public void isShowElectionGatewayEntrance(int visibility) {
        mElectionGatewayEntrance.setVisibility(visibility);
    }

    @Override
    public Fragment fragment() {
        return this;
    }

    @Override
    public void showTipDialog(String title, String msg, String positive, String negative, boolean cancelable, String key) {

    }

    @Override
    public void onNetChangedUpdateCache() {
        if (mDeviceListManager != null) {
            mDeviceListManager.refreshCache();
        }
    }

    /**
     * isRefreshing is checked before setRefreshing(false) clears it, so the beacon status query
     * runs only when this load was started by a pull-to-refresh.
     */
    @Override
    public void loadFinish() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                //如果是下拉刷新 ，更新beacon状态
                updateBeaconOnlineStatus();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.loadFinish();
    }

    /**
     * The presenter gets the lists before any filtering; the room removal below then changes the
     * same list object in place.
     */
    @Override
    public void updateData(List<RoomUIBean> roomUIBeans, final List<HomeItemUIBean> homeItemUIBeans) {
        mPresenter.onHomeDataLoaded(roomUIBeans, homeItemUIBeans);
        if (roomUIBeans != null && !roomUIBeans.isEmpty()) {
            //首个房间 id 为 -1 时移除
            Iterator<RoomUIBean> iterator = roomUIBeans.listIterator();
            if (iterator.hasNext() && iterator.next().getId() == -1) {
                iterator.remove();
            }
        }

        /**
         * 只保留 productType 为 0 的设备和群组
         */
        List<HomeItemUIBean> tempItemList = new ArrayList<>();
        // An item with productType 0 is kept, one with productType 1 is dropped unless it is a
        // group, and groups are kept whatever their type.
        for (HomeItemUIBean bean : homeItemUIBeans) {
            if (bean.getProductType() == 0 || bean.isGroup()) {
                tempItemList.add(bean);
            }
        }

        if (mRoomDevAdapter != null) {
            // The count is read before the update so a move from an empty list to a filled one can
            // be detected below.
            int lastCount = mRoomDevAdapter.getCount();
            // Changed rooms need a full notifyDataSetChanged and a manager list notification; if
            // only item content changed, the lighter notifyContentDataChanged is enough.
            boolean isDataChange = mRoomDevAdapter.updateRoomUIData(roomUIBeans);
            mRoomDevAdapter.updateHomeUIBeanData(tempItemList, Style.TYPE_MULTI);
            if (isDataChange) {
                mRoomDevAdapter.notifyDataSetChanged();
                // Runs only when the adapter was empty before this update, such as the first data
                // after an empty load.
                if (lastCount == 0) {
                    mDeviceListManager.showEmptyState();
                }
                mDeviceListManager.notifyListChanged();
            } else {
                mRoomDevAdapter.notifyContentDataChanged();
            }

        }
        // Marked ready whether or not the adapter exists, so the manager does not wait on the
        // adapter.
        if (mDeviceListManager != null) {
            mDeviceListManager.setDataReady(true);
        }
    }

    /**
     * Empties the adapter and the manager's cache first, then notifies both, so neither redraws
     * from stale data.
     */
    @Override
    public void clearUICache() {
        mRoomDevAdapter.clear();
        mDeviceListManager.clearCache();
        mDeviceListManager.notifyListChanged();
        mRoomDevAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFamilyName(String familyName) {
        if (mTvTitle != null) {
            mTvTitle.setText(familyName);
        }
        // Only a home admin starts BLE discovery, and the hasScanned and hasPopGuide flags keep it
        // to once per fragment even across repeated name updates.
        if (mPresenter != null && mPresenter.homepageModel.isCurrentHomeAdmin()) {
            if (!hasScanned) {
                //开启蓝牙搜索
                startBleScan();
                hasScanned = true;
            }
            if (!hasPopGuide) {
                judgeIsShowConfigGuide();
                hasPopGuide = true;

            }
        }
    }

    @Override
    public void updateHeadPic() {

    }

    /**
     * The family service visibility follows the flag, and the title does the opposite: hidden when
     * the home function manager is shown, shown when it is not.
     */
    @Override
    public void updateToolbar(boolean showHomeFuncManager) {
        if (mAbsFamilyService != null) {
            mAbsFamilyService.setHomeFuncVisible(showHomeFuncManager);
        }
        if (showHomeFuncManager) {
            if (mTvTitle != null) {
                AnimationHelper.hide(mTvTitle);
            }
        } else {
            if (mTvTitle != null) {
                AnimationHelper.show(mTvTitle);
            }
        }

    }

    @Override
    public void updateDashboard(boolean showDashboard) {

    }

    /**
     * Both the manager's update button and the fragment's own mBtUpdate are switched together so
     * they stay in sync.
     */
    @Override
    public void showUpdateBt(boolean show) {
        if (!show) {
            mDeviceListManager.setUpdateButtonVisibility(View.GONE);
            AnimationHelper.hide(mBtUpdate);
        } else {
            mDeviceListManager.setUpdateButtonVisibility(View.VISIBLE);
            AnimationHelper.show(mBtUpdate);
        }
    }

    /**
     * Any result, including the lighting-manage screen started from initMenu with request code
     * 12340, reloads the list whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDeviceListManager.reload();
        mPresenter.handleLeaveFamily();
    }

    @Override
    public void onCreateFamilySuccess() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    /**
     * Data is marked ready before the reload, and the reload is skipped offline so cached data
     * stays on screen.
     */
    @Override
    public void onFamilyUpdated() {
        updateDashboard(true);
        updateToolbar(true);
        if (mDeviceListManager != null) {
            mDeviceListManager.setDataReady(true);
        }
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            mDeviceListManager.reload();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Services are resolved before the view set-up because initView and initMenu use them; if the
     * base class returns no view, no set-up or registration happens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initService();
        if (null != view) {
            initView(view);
            initToolbar(view);
            initMenu(view);
        }
        return view;
    }

    /**
     * Builds the toolbar and registers the area, family, area-change, homepage-service and MQTT
     * room listeners; onDestroy undoes these registrations.
     */
    public void initMenu(View view) {

        setDisplayLeftTitle(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                ((AbsFamilyListService) AppContextHolder.getInstance().getService(AbsFamilyListService.class.getName())).openFamilyList(getContext(), getActivity());
            }
        });

        // Opens the lighting-manage screen at the current room tab; its result comes back to
        // onActivityResult, which reloads the list.
        setDisplayRightIconFirst(LightToolbarIcon.LIGHTING_MANAGE.getResId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                PageTracker.getInstance().track("ty_EFGazATGIPwqvUHbo6hVdGA9UTrzA5mw");
                Intent intent = new Intent(getActivity(), DeviceAdjustActivity.class);
                intent.putExtra("currentRoomPosition", mDeviceListManager.getCurrentRoomPosition());
                startActivityForResult(intent, 12340);
            }
        });

        setLeftTitle(mAbsFamilyService.getCurrentFamilyName());
        // A finished area change reloads the list and re-runs the leave-family check, the same as
        // the MQTT room events.
        areaCompleteListener = new OnAreaCompleteListener() {
            @Override
            public void onAreaComplete(long homeId, long areaId) {
                mDeviceListManager.reload();
                mPresenter.handleLeaveFamily();

            }
        };
        absFamilyAreaBusinessService.registerAreaCompleteListener(areaCompleteListener);

        // Of the family callbacks, only the two name-change ones do anything: both update the left
        // title.
        familyObserver = new OnFamilyChangeExObserver2() {

            @Override
            public void onFamilyDataLoaded(boolean isLoadSuccess) {

            }

            @Override
            public void onHomeListChanged(List<HomeBean> homeBeanList, HomeBean defaultHomeBean) {

            }

            @Override
            public void onFamilyInfoChanged(long homeId, String name, boolean isNotifyForever) {
            }

            @Override
            public void onFamilyNameChanged(String newFamilyName) {
                setLeftTitle(newFamilyName);
            }

            @Override
            public void onFamilyRemoved() {
            }

            @Override
            public void onFamilyNameChanged(long homeId, String name) {
                setLeftTitle(name);
            }
        };
        mAbsFamilyService.registerFamilyObserver(familyObserver);
        //区域的变更监听
        areaChangeObserver = new OnAreaChangeObserver() {
            @Override
            public void onAreaChanged() {
                mDeviceListManager.reload();
                mPresenter.handleLeaveFamily();
            }

            @Override
            public void onAreaChanged(long newAreaId) {
                mDeviceListManager.reload();
                mPresenter.handleLeaveFamily();
            }

            @Override
            public void onAreaChanged(long newAreaId, String newAreaName) {
                mDeviceListManager.reload();
                mPresenter.handleLeaveFamily();
            }
        };
        mAbsManageService.registerAreaChangeObserver(areaChangeObserver);
        // The add icon view is kept in mIvAdd because the function menu uses it as its anchor.
        mIvAdd = setDisplayRightIconSecond(LightToolbarIcon.LIGHTING_ADD.getResId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                ((FunctionManagerService) AppContextHolder.getInstance().getService(FunctionManagerService.class.getName()))
                        .showFunctionMenu(getActivity(), mIvAdd);
            }
        });

        setDisplayLeftFirstIcon(LightToolbarIcon.LIGHTING_MORE.getResId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                UrlRouter.open(new NavigationBuilder(getContext(), "show_popup_window"));
            }
        });

        mNetworkTip = view.findViewById(R.id.tv_network_tip);
        // With speech support, the voice button is added directly when CapabilityChecker says no,
        // but when it says yes it also needs a raw resource named credential in the app package
        // (getIdentifier returns 0 if that resource is missing). The voice button uses the same
        // first right-icon call as the lighting-manage button.
        SpeechSupportChecker checker = SpeechSupportChecker.getInstance(getContext());
        if (checker.isSupportSpeech()) {
            if (CapabilityChecker.isSupported()) {
                if (getResources().getIdentifier("credential", "raw", getContext().getPackageName()) > 0) {
                    speechBtn = setDisplayRightIconFirst(ToolbarIcon.VOICE, null);
                    speechBtn.setContentDescription(getString(R.string.auto_test_homepage_speech));
                    SpeechBinder.bind(speechBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewTrackerAgent.onClick(v);
                            mPresenter.routeToExtraPage();
                        }
                    });
                }
            } else {
                speechBtn = setDisplayRightIconFirst(ToolbarIcon.VOICE, null);
                speechBtn.setContentDescription(getString(R.string.auto_test_homepage_speech));
                SpeechBinder.bind(speechBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewTrackerAgent.onClick(v);
                        mPresenter.routeToExtraPage();
                    }
                });
            }
        }
        // A current home id of 0 is treated as having no current home, so the name update and the
        // admin-only BLE scan are skipped.
        if (mAbsFamilyService != null && 0 != mAbsFamilyService.getCurrentHomeId()) {
            updateFamilyName(mAbsFamilyService.getCurrentFamilyName());
        }
        // Cleared again in onDestroy, so the service stops calling back into this fragment.
        if (mHomepageService != null) {
            mHomepageService.setServiceListener(this);
        }
        TuyaLightSdk.getMqttRoomChangeInstance().registerMqttRoomCreateListener(mTuyaMqttRoomCreateListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup is done once the view exists; setIpcPreviewVisible retries it if it failed
        // here.
        findSceneMainService();
    }

    /**
     * Does nothing if the scene service still cannot be found.
     */
    @Override
    public void setIpcPreviewVisible(boolean visible) {
        if (sceneMainService == null) {
            findSceneMainService();
        }
        if (sceneMainService != null) {
            sceneMainService.setPreviewVisible(visible);
        }
    }


    /**
     * The scan starts 5000 ms after the call, on the main handler; onDestroy removes all pending
     * posts, so a scan not yet started is dropped.
     */
    private void startBleScan() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeShareNavigator.getInstance().startScan(mIBleScanResponse);
            }
        }, 5000);
    }

    private void stopBleScan() {
        HomeShareNavigator.getInstance().stopScan();
    }

    /**
     * Runs after each scan response, but discovery is only refreshed while the fragment is
     * resumed, visible to the user, and discovery has not been turned off in preferences.
     */
    public IResponse mIBleScanResponse = new IResponse() {
        @Override
        public void onResponse() {
            if (isFront && isVisible) {
                if (isSwitchDeviceScan()) {
                    HomeShareNavigator.getInstance().refreshScan(getActivity());
                }
            }

        }
    };


    /**
     * Discovery counts as on unless the home_device_discover_close preference is true.
     */
    private boolean isSwitchDeviceScan() {
        return !HomePreferences.getBoolean("home_device_discover_close");
    }

    /**
     * Tied to the main looper so the delayed scan start runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    /**
     * initLoad runs before isFront is set, and a non-empty refreshListData extra on the host
     * activity's intent forces a full refresh on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        initLoad();
        isFront = true;
        if (getActivity().getIntent() != null
                && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("refreshListData"))) {
            refreshListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scanning is stopped first, then the MQTT listener is unregistered and nulled, and
        // pending handler posts are removed so no delayed scan starts after destruction.
        stopBleScan();
        if (mTuyaMqttRoomCreateListener != null) {
            TuyaLightSdk.getMqttRoomChangeInstance().unRegisterMqttRoomCreateListener(mTuyaMqttRoomCreateListener);
            mTuyaMqttRoomCreateListener = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The observers that initMenu registered call into the device list manager, which
        // onDetach releases.
        if (areaCompleteListener != null) {
            // All three observers are registered together in initMenu, so the area listener field
            // stands for all of them.
            absFamilyAreaBusinessService.unregisterAreaCompleteListener(areaCompleteListener);
            mAbsFamilyService.unregisterFamilyObserver(familyObserver);
            mAbsManageService.unregisterAreaChangeObserver(areaChangeObserver);
        }

        // The homepage view service and the homepage service are told about the destroy; the
        // homepage service listener is cleared first so no callback reaches this fragment.
        AbsHomePageViewService homePageViewService = ServiceManager.getInstance().getService(AbsHomePageViewService.class.getName());
        if (homePageViewService != null) {
            homePageViewService.onDestroy();
        }
        if (mHomepageService != null) {
            mHomepageService.setServiceListener(null);
            mHomepageService.onDestroy();
        }
    }

    /**
     * The presenter refresh always runs; online, the cached home relations are cleared before the
     * reload, and offline loadFinish ends the pull at once, which still runs the beacon query
     * since the layout is refreshing.
     */
    private void refreshListData() {
        mPresenter.refreshHomepage();
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            LightTuyaHomeRelationCacheManager.getInstance().clearRelation();
            mDeviceListManager.reload();
        } else {
            loadFinish();
        }
    }

    /**
     * Releases the family list service, the list manager and the adapter; this runs after
     * onDestroy has already unregistered the observers that use the manager.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mHomeFuncManager != null) {
            mHomeFuncManager.onDestroy();
        }
        if (mDeviceListManager != null) {
            mDeviceListManager.release();
        }
        if (mRoomDevAdapter != null) {
            mRoomDevAdapter.onDestroy();
        }
    }

    /**
     * Device changes in the family show the loading state before reloading, unlike the room and
     * area events, which reload without it.
     */
    @Override
    public void onFamilyDevsChanged() {
        if (mDeviceListManager != null) {
            mDeviceListManager.loadStart();
            mDeviceListManager.reload();
        }
    }

    /**
     * Same sequence as onFamilyDevsChanged: show loading, then reload.
     */
    @Override
    public void onRoomRelationChanged() {
        if (mDeviceListManager != null) {
            mDeviceListManager.loadStart();
            mDeviceListManager.reload();
        }
    }

    /**
     * Collects the ids of offline beacon devices in the current home and asks the BLE plugin's
     * beacon manager to query their status. For example, three devices where only one is an
     * offline beacon give a one-id list. Nothing is sent when there are no devices, no offline
     * beacons, or no BLE plugin, and the callback ignores both success and error.
     */
    public void updateBeaconOnlineStatus() {
        HomeBean homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(mAbsFamilyService.getCurrentHomeId());
        if (homeBean != null) {
            List<DeviceBean> deviceBeans = homeBean.getDeviceList();
            if (deviceBeans.size() > 0) {
                List<String> offlineIds = new ArrayList<>();
                for (DeviceBean bean : deviceBeans) {
                    if (bean.isBeacon() && !bean.getIsOnline()) {
                        offlineIds.add(bean.getDevId());
                    }
                }
                if (offlineIds.size() > 0) {
                    ITuyaBlePlugin iTuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
                    if (iTuyaBlePlugin != null) {
                        iTuyaBlePlugin.getTuyaBeaconManager().queryDevicesStatus(offlineIds, new IResultCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                            }
                        });
                    }
                }
            }
        }
    }
}
