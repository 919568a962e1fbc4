/*
 * Drives the scene list screen by passing user actions such as loading, creating, removing and
 * sorting scenes to the model. It turns the model's handler messages and event-bus events into
 * view updates. The constructor wires the model to mHandler, registers the family observers and
 * the event bus, then loads scenes for the current family; onDestroy undoes these registrations.
 * Whether the family title shows depends on sceneMode, read as a home count, together with
 * shouldShowFamilyName. Sorting and the scene log open other screens through the router or
 * ActivityNavigator.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver;
import com.tuya.smart.custom.toolbar.TuyaHomeToolbar;
import com.tuya.smart.family.api.AbsFamilyBusinessService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.scene.base.event.SceneEnableOrDisableEvent;
import com.tuya.smart.scene.base.event.SceneRecommendRefreshEvent;
import com.tuya.smart.scene.base.event.SceneTabSwitchEvent;
import com.tuya.smart.scene.base.event.model.SceneRecommendRefreshModel;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.activity.SceneSortActivity;
import com.tuya.smart.scene.main.model.ISceneListModel;
import com.tuya.smart.scene.main.view.ISceneListView;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuyasmart.stencil.event.PersonalInfoEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 场景列表的 Presenter
 */
public class SceneListPresenter2 extends BasePresenter implements SceneTabSwitchEvent, SceneEnableOrDisableEvent,
        PersonalInfoEvent, SceneRecommendRefreshEvent {

    public final Activity activity;

    public ISceneListModel model;

    public ISceneListView view;

    public StatService statService;

    /**
     * Static, so one list is shared by every presenter instance, and any instance's onDestroy
     * clears it.
     */
    public static ArrayList<String> sceneCache = new ArrayList<>();

    /**
     * Set to the home-list size in onFamilyListLoaded or to the Integer sent with message 2008;
     * updateFamilyTitle and refreshFamilyName treat 1 as a single home.
     */
    public int sceneMode = 0;

    public AbsFamilyService familyService;

    /**
     * Registered in the constructor; only the name, list-loaded and current-family callbacks touch
     * the view, and the rest do nothing.
     */
    public OnFamilyChangeExObserver2 familyChangeObserver = new OnFamilyChangeExObserver2() {
        @Override
        public void onFamilyNameChanged(String currentFamilyName) {
            view.updateFamilyName(currentFamilyName);
        }

        @Override
        public void onFamilyRefreshed() {

        }

        @Override
        public void onFamilyUpdated(long fromId, String fromName, boolean mngDevice) {

        }

        @Override
        public void onMemberChanged(boolean hasMember) {

        }

        @Override
        public void onFamilyListLoaded(List<HomeBean> homeBeanList, HomeBean fromBean) {
            // A null list leaves sceneMode unchanged but counts as zero homes for the title below.
            if (homeBeanList != null) {
                sceneMode = homeBeanList.size();
            }
            if (fromBean != null) {
                updateFamilyTitle(fromBean, fromBean.getName(), homeBeanList != null ? homeBeanList.size() : 0);
            } else {
                // Without a source home, the name is shown only when toolbar info exists and there
                // is exactly one home; the availability check also refreshes that info.
                if (isToolbarItemAvailable() && homeBeanList != null && homeBeanList.size() == 1) {
                    HomeBean bean = homeBeanList.get(0);
                    view.updateFamilyName(bean.getName());
                }
            }
        }

        @Override
        public void onCurrentFamilyChanged(long fromHomeId, String currentFamilyName) {
            view.updateFamilyName(currentFamilyName);
        }
    };

    /**
     * Shows or hides the family title according to the flag the family service passes.
     */
    public OnFamilyUpdateToolBarObserver toolbarObserver = new OnFamilyUpdateToolBarObserver() {
        @Override
        public void onUpdateToolBar(boolean isCreateHome) {
            view.isShowFaimlyTitle(isCreateHome);
        }
    };

    /**
     * Created in the constructor and cancelled in onDestroy.
     */
    public Timer timer;

    public SceneListPresenter2(Activity activity, ISceneListView view) {
        super(activity);
        this.activity = activity;
        // The model posts its results to mHandler as messages for handleMessage, so it must exist
        // before init and the first load at the end of this constructor.
        model = new SceneListModel(activity, mHandler);
        this.view = view;
        statService = (StatService) AppContextHolder.getInstance().getService(StatService.class
                .getName());
        familyService = (AbsFamilyService) AppContextHolder.getInstance().getService(AbsFamilyService.class
                .getName());
        SceneEditService service = (SceneEditService) ServiceManager.getInstance().getService(SceneEditService.class.getName());

        // Registration is skipped when no service is found, and the observers then never fire.
        if (familyService != null) {
            familyService.registerFamilyChangeObserver(familyChangeObserver);
            familyService.registerToolbarObserver(toolbarObserver);
        }

        TuyaSmartSdk.getEventBus().register(this);
        timer = new Timer();

        // From here on the field holds the ServiceManager lookup, which onDestroy and
        // refreshFamilyName use.
        familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        model.init();


        SceneHandlerWrapper mHandlerWrapper = new SceneHandlerWrapper(this.activity, mHandler);

        new SceneCreateInteractor(mHandlerWrapper);

        // First load for the family held by CurrentFamilyHolder; its results arrive later through
        // mHandler.
        loadScenesForHome(CurrentFamilyHolder.getCurrentFamilyId());
    }


    /**
     * Without a business service or family config, a local rule applies: a null home shows the
     * name, and otherwise it shows unless the home has the default home name and no rooms.
     * Example: a home named with ty_home_default_home_name and zero rooms gives false; with one
     * room it gives true.
     */
    public final boolean shouldShowFamilyName(HomeBean homeBean) {
        AbsFamilyBusinessService familyBusinessService = (AbsFamilyBusinessService) ServiceManager.getInstance().getService(AbsFamilyBusinessService.class.getName());
        if (familyBusinessService == null || familyBusinessService.getFamilyConfig(activity) == null) {
            return homeBean == null || !activity.getResources().getString(R.string.ty_home_default_home_name).equals(homeBean.getName()) || !homeBean.getRooms().isEmpty();
        }
        return familyBusinessService.getFamilyConfig(activity).isShowFamilyName(homeBean);
    }

    /**
     * Reports whether the toolbar has family info, and refreshes that info when it exists.
     */
    public boolean isToolbarItemAvailable() {
        ToolbarFamilyInfo info = TuyaHomeToolbar.getInstance().getToolbarFamilyInfo();
        if (info != null) {
            info.refresh();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1236: {
                Result result = (Result) msg.obj;
                ErrorHandler.handle(activity, result.getErrorCode(), result.getError());
            }
            break;

            case 2008: {
                Result result = (Result) msg.obj;
                // Stores the Integer carried by the result as sceneMode.
                sceneMode = (Integer) result.obj;
            }
            break;

            case 3001:
                Result result = (Result) msg.obj;
                List taskBeans = (List) result.getObj();
                // A non-empty task list shows the guide banner; a null or empty list falls back to
                // the new-scene mask, as code 3002 does.
                if (taskBeans != null && !taskBeans.isEmpty()) {
                    view.showGuideBannerLayer(taskBeans);
                } else {
                    view.showNewSceneMask();
                }
                break;
            case 3002:
                view.showNewSceneMask();
                break;
            case 3003:
                // This is the variable declared under case 3001; a switch block shares one scope,
                // so it is reassigned here rather than declared again.
                result = (Result) msg.obj;
                List sceneRecommendBeans = (List) result.getObj();
                if (sceneRecommendBeans != null) {
                    view.updateRecommendData(sceneRecommendBeans);
                }
                break;
            case 3004:
                result = (Result) msg.obj;
                String id = (String) result.getObj();
                SceneToast.show(activity, activity.getString(R.string.ty_scene_recom_not_interest_toast), ToastIcon.RIGHT);
                // The returned id tells the view which recommendation to update after the toast.
                view.updateRecommend(id);
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the shared cache, leaves the event bus, destroys the model, unregisters both
        // observers, stops the timer and destroys the SDK scene manager.
        super.onDestroy();
        if (sceneCache != null) {
            sceneCache.clear();
        }

        TuyaSmartSdk.getEventBus().unregister(this);
        if (model != null) {
            model.onDestroy();
        }
        if (familyService != null) {
            familyService.unregisterFamilyChangeObserver(familyChangeObserver);
            familyService.unregisterToolbarObserver(toolbarObserver);
        }
        if (timer != null) {
            timer.cancel();
        }
        TuyaHomeSdk.getSceneManagerInstance()
                .onDestroy();
    }

    @Override
    public void onEvent(RoomSelectEvent event) {
        // allRooms is checked first, so it wins over hasRoom: all rooms go to tab 0, a selected
        // room to tab 2, anything else to tab 1.
        if (event.allRooms) {
            view.switchTabByPos(0, false);
        } else if (event.hasRoom()) {
            view.switchTabByPos(2, false);
        } else {
            view.switchTabByPos(1, false);
        }
    }

    @Override
    public void onEvent(PersonalInfoUpdateModel event) {
        view.updateIcon();
    }

    @Override
    public void onEvent(SceneRecommendRefreshModel refreshModel) {
        // Both branches update the recommendation in the view; only CREATE also routes to "home"
        // with the "ty_scene" tab.
        if (refreshModel.getRefreshType() == SceneRecommendRefreshModel.RefreshType.CREATE) {
            view.updateRecommend(refreshModel.getRecommendId());
            Bundle bundle = new Bundle();
            bundle.putString("tab", "ty_scene");
            UrlRouter.navigate(
                    UrlRouter.build(
                            activity,
                            "home",
                            bundle
                            )
            );
        } else {
            view.updateRecommend(refreshModel.getRecommendId());
        }
    }

    public void removeRecommend(String id) {
        // The stat event is optional; the model performs the removal either way.
        if (statService != null) {
            statService.logEvent("7459a8c7154929a2c2b94352b0720fc6");
        }
        model.removeRecommend(id);
    }

    public void createScene(String id) {
        if (statService != null) {
            statService.logEvent("234cd330202851f8115d740f5df0423b");
        }
        model.createScene(id);
    }

    @Override
    public void onEventMainThread(SceneEventMessage sceneEventMessage) {
        sceneEventMessage.getKey();
        throw null;
    }

    public void refreshScenes() {
        model.refreshScenes();
    }

    public void loadScenesForHome(long homeId) {
        model.loadScenes(homeId);
    }

    public void switchSceneSort(int type) {
        if (statService != null) {
            statService.logEvent("4JCV9KIyRh5GDTnfazwPP");
        }
        // The stat event above fires before these checks, even when nothing opens; a zero home id
        // returns at once.
        long currentHomeId = CurrentFamilyHolder.getCurrentFamilyId();
        if (currentHomeId == 0) {
            return;
        }
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(currentHomeId).getHomeBean();
        if (homeBean != null) {
            if (homeBean.isAdmin()) {
                // The type maps inversely: 1 opens sort type 0, and 0 opens sort type 1; any other
                // type does nothing.
                if (type == 1) {
                    openSceneSort(0);
                } else if (type == 0) {
                    openSceneSort(1);
                }
            } else {
                // A home whose bean reports it is not admin gets the no-permission dialog instead
                // of the sort screen.
                view.showNoPermissionDialog();
            }
        }
    }

    public void openSceneLog() {
        long currentHomeId = CurrentFamilyHolder.getCurrentFamilyId();
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", currentHomeId);
        NavigationBuilder builder = new NavigationBuilder(activity, "scene_log_list");
        builder.withExtras(bundle);
        UrlRouter.navigate(builder);
    }

    public void openSceneSort(int type) {
        // Logs a different stat event per type, then starts SceneSortActivity with the type as its
        // "type" extra.
        if (type == 0) {
            if (statService != null) {
                statService.logEvent("4CaLmZEldK93aOKPRq9YV");
            }
        } else {
            if (statService != null) {
                statService.logEvent("4rq8QbbcR31aS27nxmkc3");
            }
        }
        Intent intent = new Intent(activity, SceneSortActivity.class);
        intent.putExtra("type", type);
        ActivityNavigator.start(activity, intent, 3, false);
    }

    public void refreshFamilyName() {
        // Needs the service and a nonzero current home id. When toolbar info exists, its name is
        // shown directly; otherwise updateFamilyTitle decides, with sceneMode as the home count.
        if (familyService != null && 0L != familyService.getCurrentHomeId()) {
            HomeBean fromBean = TuyaHomeSdk.newHomeInstance(familyService.getCurrentHomeId()).getHomeBean();
            if(isToolbarItemAvailable()) {
                view.updateFamilyName(familyService.getCurrentHomeName());
            }else {
                updateFamilyTitle(fromBean, familyService.getCurrentHomeName(), sceneMode);
            }
        }
    }

    public void updateFamilyTitle(HomeBean fromBean, String fromHomeName, int size) {
        String name;
        // The title is hidden only for exactly one home that shouldShowFamilyName rejects; with
        // size 0 or 2 the name is always set, as an empty string when it is null or empty.
        if (size == 1 && !shouldShowFamilyName(fromBean)) {
            view.isShowFaimlyTitle(false);
        } else {
            if (TextUtils.isEmpty(fromHomeName)) {
                name = "";
            } else {
                name = fromHomeName;
            }
            view.updateFamilyName(name);
        }
    }

    public void renameHome(long homeId, String name) {
        model.renameHome(homeId, name);
    }

    public void loadSceneGuide(long homeId) {
        // The guide loads only while "scene_never_show" is true, which is also the default when
        // the preference is unset.
        boolean isNeverShow = PreferencesUtil.getBoolean("scene_never_show", true);
        if (isNeverShow) {
            model.loadSceneGuide(homeId);
        }
    }
}
