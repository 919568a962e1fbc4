/*
 * Handles user actions on smart scenes: turning automations on or off through the home SDK,
 * routing a tapped scene to execution, a chooser, the editor or the recommendation screen, and
 * running a scene's actions. Entry points first check admin rights, geofence support and cached
 * scene-count limits, and show a dialog instead of continuing when a check fails. Running a scene
 * goes executeScene, then editScene, then computeSceneStatus. editScene then splits the actions
 * between the local ZigBee executor, cloud execution and direct per-device commands. Scene objects
 * held by SceneManager are changed in place. One shared Timer staggers Bluetooth and mesh commands
 * by 350 ms per list position.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.TuyaCache;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.api.SceneMainService;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SceneNumLimitBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.activity.MatrixSceneExecuteActivity;
import com.tuya.smart.scene.recommend.api.SceneRecommendService;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SceneOperator {

    /**
     * One Timer serves every delayed send, so all scheduled commands run on its single background
     * thread in order of their due time.
     */
    public final Timer timer = new Timer();

    /**
     * The service is looked up once when the instance is built and may be null, so each use below
     * checks for null before calling it.
     */
    public final SceneEditService sceneEditService = (SceneEditService) ServiceManager
            .getInstance().getService(SceneEditService.class.getName());

    public final SceneRecommendService sceneRecommendService = (SceneRecommendService)
            ServiceManager.getInstance().getService(SceneRecommendService.class.getName());

    /**
     * Obtained through a different locator from the other two services; recordSceneStatAndExecute
     * skips reporting when it is null.
     */
    public final StatService statService = (StatService) ServiceLocator.getServiceManager().getService
            (StatService.class.getName());

    public SceneOperator() {
    }

    /**
     * The instance is created when SceneOperatorHolder is first initialized, which happens on its
     * first use here.
     */
    public static SceneOperator getInstance() {
        return SceneOperatorHolder.getInstance();
    }

    public static class SceneOperatorHolder {
        public static final SceneOperator INSTANCE = new SceneOperator();

        public static SceneOperator getInstance() {
            return INSTANCE;
        }
    }

    /**
     * @param sceneBean
     * @param type
     * @param showLoading
     */
    public void handleSceneAction(Context context, SmartSceneBean sceneBean, int type, boolean showLoading) {
        // Only types 1 and 16 lead anywhere: executeIfRunnable ignores every other value, so those
        // calls have no effect.
        executeIfRunnable(context, sceneBean, type);
    }

    /**
     * Pushes the scene's current enabled flag to the server rather than toggling it, so callers
     * must set the desired state on sceneBean beforehand, as showSceneChooser does. On success it
     * updates the local caches; on error it only reports through ErrorHandler and leaves local
     * state untouched.
     */
    public final void syncSceneEnabled(final Context context, final SmartSceneBean sceneBean) {
        SceneBean scene = new SceneBean();
        scene.setActions(sceneBean.getActions());
        scene.setBackground(sceneBean.getBackground());
        scene.setCode(sceneBean.getCode());
        scene.setConditions(sceneBean.getConditions());
        scene.setEnabled(sceneBean.isEnabled());
        scene.setStickyOnTop(sceneBean.isTop());
        scene.setId(sceneBean.getId());
        scene.setName(sceneBean.getName());
        if (scene.isEnabled()) {// 开启智能
            TuyaHomeSdk
                    .newSceneInstance(scene.getId())
                    .enableScene(scene.getId(), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            ErrorHandler.handleError(context, code, error);
                        }

                        @Override
                        public void onSuccess() {
                            // Linear search of the automation list. The break means that when two
                            // entries share an id, only the first is updated. TextUtils.equals
                            // also treats two null ids as equal.
                            for (int i = 0; i < SceneManager.getInstance().getAutomationScenes().size(); i++) {
                                SmartSceneBean bean = SceneManager.getInstance()
                                        .getAutomationScenes().get(i);
                                if (TextUtils.equals(bean.getId(),
                                        sceneBean.getId())) {
                                    bean.setEnabled(true);
                                    break;
                                }
                            }
                            // Also updates the entry returned by getSceneById, which can be a
                            // different object from the one in the automation list.
                            setSceneEnabled(sceneBean.getId(), true);
                        }
                    });
        } else {// 关闭智能
            List<SceneCondition> list = scene.getConditions();
            TuyaHomeSdk
                    .newSceneInstance(scene.getId())
                    .disableScene(scene.getId(), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            ErrorHandler.handleError(context, code, error);
                        }

                        @Override
                        public void onSuccess() {
                            for (int i = 0; i < SceneManager.getInstance().getAutomationScenes().size(); i++) {
                                SmartSceneBean bean = SceneManager.getInstance()
                                        .getAutomationScenes().get(i);
                                if (TextUtils.equals(bean.getId(),
                                        sceneBean.getId())) {
                                    bean.setEnabled(false);
                                    break;
                                }
                            }
                            setSceneEnabled(sceneBean.getId(), false);
                        }
                    });
        }
    }

    public final void executeIfRunnable(Context context, SmartSceneBean sceneBean, int type) {
        // Any type other than 1 or 16 returns without recording a stat or syncing.
        if (type == 1 || type == 16) {
            recordSceneStatAndExecute(context, sceneBean);
        }
    }

    /**
     *
     * @param context context
     * @param sceneBean sceneBean
     * @param type 数据类型
     * @param isGlobalTouchMore 是否是点击全局同屏触控场景
     */
    public void runSceneWithType(Context context, SmartSceneBean sceneBean, int type, boolean isGlobalTouchMore) {
        // Example: type 3 gives isSmartCreate true; type 1 or 16 gives false. This call goes
        // straight to the admin and geofence checks and skips the count limit.
        boolean isSmartCreate = (type != 1 && type != 16);
        startHomeCheckedScene(context, sceneBean, isSmartCreate, isGlobalTouchMore);
    }

    /**
     * @param context context
     * @param sceneBean sceneBean
     * @param type 数据类型
     * @param isGlobalTouchMore 是否是点击全局同屏触控场景
     */
    public void executeSceneWithType(Context context, SmartSceneBean sceneBean, int type, boolean isGlobalTouchMore) {
        boolean isSmartCreate = (type != 1 && type != 16);
        // Uses the same type-to-flag mapping as runSceneWithType, but checks the cached count
        // limits before opening anything.
        checkSceneLimit(context, sceneBean, isSmartCreate, isGlobalTouchMore);
    }

    public final void checkSceneLimit(Context context, SmartSceneBean sceneBean, boolean isSmartCreate, boolean isGlobalTouchMore) {
        SceneNumLimitBean currentLimit = (SceneNumLimitBean)
                TuyaCache.getInstance().getKey("SCENE_NUM_LIMIT_KEY");

        // The global touch case is checked against the total scene list and uses the touch dialog.
        // All other calls are checked against the automation list and use the automation dialog.
        // Only a count below the limit continues.
        if (isGlobalTouchMore) {
            if (isSceneLimitReached(currentLimit, true)) {
                showTouchMaxCountDialog(context);
                return;
            }
        } else {
            if (isSceneLimitReached(currentLimit, false)) {
                showSceneNumLimitDialog(context);
                return;
            }
        }
        startHomeCheckedScene(context, sceneBean, isSmartCreate, isGlobalTouchMore);
    }

    public final boolean isSceneLimitReached(SceneNumLimitBean limitBean, boolean isGlobalTouchMore) {
        if (isGlobalTouchMore) {
            int currentSize = SceneManager.getInstance().getSceneList().size();
            int limit = limitBean.getSceneLimit();
            // A limit of -1 or 0 means no limit is enforced; otherwise the limit is reached once
            // the count equals or exceeds it. Example: a limit of 20 with 20 scenes gives true, a
            // limit of 20 with 19 gives false, and a limit of 0 with 50 scenes gives false.
            return limit != -1 && limit != 0 && (currentSize > limit || currentSize == limit);
        } else {
            int currentSize = SceneManager.getInstance().getAutomationScenes().size();
            int limit = limitBean.getAutomationLimit();
            return limit != -1 && limit != 0 && (currentSize > limit || currentSize == limit);
        }
    }

    /**
     * @param context
     * @param sceneMenuBean
     * @param type
     * @param isGlobalTouchMore
     * @param autoStartType
     * @param from
     */
    public void onSceneClickRouted(Context context, SmartSceneBean sceneMenuBean,
                                   int type, boolean isGlobalTouchMore, int autoStartType, String from) {
        // A geofence condition the device cannot support ends routing here, after the dialog has
        // been shown. Otherwise type 1 runs the scene interactively, type 16 opens the edit/toggle
        // chooser, and anything else goes to recommendation.
        if (checkGeofenceSupport(context, sceneMenuBean.getConditions())) {
            return;
        }
        if (type == 1) {
            executeScene(context, sceneMenuBean, true);
        } else if (type == 16) {
            showSceneChooser(context, sceneMenuBean, isGlobalTouchMore, autoStartType);
        } else {
            recommendScene(context, sceneMenuBean, isGlobalTouchMore, from);
        }
    }

    /**
     * Unknown ids are ignored, so the caller gets no sign that nothing was updated.
     */
    public final void setSceneEnabled(String sceneId, boolean sceneEnabled) {
        SmartSceneBean sceneBean = SceneManager.getInstance().getSceneById(sceneId);
        if (sceneBean != null) {
            sceneBean.setEnabled(sceneEnabled);
        }
    }

    public final void showSceneNumLimitDialog(final Context context) {
        // Empty title and empty cancel text leave a single acknowledgement button. Both listener
        // callbacks only return their flags.
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                "", context.getString(R.string.ty_scene_auto_max_count_limit), context.getString(R.string.ty_smart_scene_pop_know),
                "", false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object liftTag) {
                        return false;
                    }

                    @Override
                    public boolean onConfirm(Object rightTag) {
                        return true;
                    }
                });
    }

    /**
     * Same dialog layout as showSceneNumLimitDialog, with the touch-scene limit message instead.
     */
    public final void showTouchMaxCountDialog(final Context context) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                "", context.getString(R.string.ty_scene_touch_max_count_limit), context
                        .getString(R.string.ty_smart_scene_pop_know),
                "", false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object liftTag) {
                        return false;
                    }

                    @Override
                    public boolean onConfirm(Object rightTag) {
                        return true;
                    }
                });
    }

    /**
     * Returns true only when the conditions contain a geofence and either the device capability
     * check or the resource flag says geofencing is unavailable; in that case the unsupported
     * dialog is shown. Conditions without a geofence always return false.
     */
    public final boolean checkGeofenceSupport(Context context, List<SceneCondition> conditions) {
        boolean isSdkSupport = ServiceLocator.getContext().getResources().getBoolean(R.bool.is_geofence_support);
        boolean containsGeofence = CurrentFamilyHolder.containsGeofence(conditions);
        if (containsGeofence) {
            if (!CapabilityChecker.isGeofenceCapable() || !isSdkSupport) {
                FamilyDialogUtils.bdpdqbp(context,
                        context.getString(R.string.scene_android_not_support), "", new FamilyDialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {

                            }
                        });
                return true;
            }
        }
        return false;

    }

    public final void showSceneChooser(final Context context, final SmartSceneBean sceneBean, final boolean isGlobalTouchMore, final int autoStartType) {
        // Index 0 is edit. Index 1's label depends on the current enabled flag, so the same slot
        // reads as disable for an enabled scene and as the touch label otherwise.
        FamilyDialogUtils.bdpdqbp(context, new String[]{context.getResources().getString(R.string.edit),
                        sceneBean.isEnabled() ? context.getResources().getString(R.string.ty_disable) :
                                context.getResources().getString(R.string.ty_touch)},
                new FamilyDialogUtils.SingleChooseListener() {
                    @Override
                    public void onChoose(int which) {
                        if (which == 0) { // 编辑
                            // The edit option always passes isSmartCreate false, whatever type the
                            // scene came from.
                            startHomeCheckedScene(context, sceneBean, false, isGlobalTouchMore);
                        } else if (which == 1) { // 开启或关闭
                            // 执行开关scene之后时上报埋点
                            boolean sceneFlag = !sceneBean.isEnabled();
                            // The flag is flipped before syncing because recordSceneStatAndExecute
                            // and syncSceneEnabled read isEnabled as the target state. The change
                            // event is posted right away, without waiting for the server callback.
                            sceneBean.setEnabled(sceneFlag);
                            recordSceneStatAndExecute(context, sceneBean);
                            TuyaSmartSdk.getEventBus().post(new SceneChangedEvent(autoStartType));
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * 校验管理员权限及地理围栏条件
     *
     * @param context
     * @param isGlobalTouchMore
     * @param isSmartCreate
     */
    public final void startHomeCheckedScene(final Context context, final SmartSceneBean currentSceneBean,
                                       boolean isSmartCreate, boolean isGlobalTouchMore) {
        // Starting at false means a missing home bean is treated as a non-admin and stops at the
        // member dialog.
        boolean isAdmin = false;
        HomeBean homeBean = TuyaHomeSdk
                .newHomeInstance(CurrentFamilyHolder.getCurrentHomeId())
                .getHomeBean();
        if (homeBean != null) {
            isAdmin = homeBean.isAdmin();
        }

        if (!isAdmin) {
            showMemberNotOperateDialog(context);
            return;
        }

        // Runs only after the admin check, so non-admins see only the member dialog and never the
        // geofence one.
        if (checkGeofenceSupport(context, currentSceneBean.getConditions())) {
            return;
        }

        // The global touch path opens the editor without any location-permission check. Other
        // scenes with a geofence condition must pass the permission flow first.
        if (isGlobalTouchMore) { // 进入编辑界面
            openSceneEditor(context, currentSceneBean, isSmartCreate);
        } else {
            if (CurrentFamilyHolder.containsGeofence(currentSceneBean.getConditions())) {
                // 有 GeoFence 条件，需要检查是否授予地理围栏权限
                if (GeofenceGuard.isAllowed(context)) { // 已授予权限
                    openSceneDetailEditor(context, currentSceneBean, isSmartCreate);
                } else if (!ServiceLocator.getContext().getResources().getBoolean(R.bool.is_geofence_support)) { // 如果没有权限，看 Android 系统是否支持
                    FamilyDialogUtils.bdpdqbp(context,
                            context.getString(R.string.scene_android_not_support), "", new FamilyDialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirmClick() {

                                }
                            });
                } else { // Android 系统支持，正常情况申请权限
                    Bundle bundle = new Bundle();
                    // Sends the user to the permission request route with request code 16; the
                    // editor is not opened on this path.
                    Intent intent = UrlRouter.buildIntent(context, "request_permission_activity", bundle, 16);
                    UrlRouter.navigate(intent);
                }
            } else {
                openSceneDetailEditor(context, currentSceneBean, isSmartCreate);
            }
        }
    }

    /**
     * 打开场景编辑器
     *
     * @param isSmartCreate
     */
    public final void openSceneEditor(Context context, SmartSceneBean sceneBean, boolean isSmartCreate) {
        // A null scene is ignored. Context must be an Activity, since it is cast before the edit
        // service is called. The stored copy is passed back to updateScene before launch, and only
        // the create flag and background image travel in the intent.
        if (sceneBean == null) {
            return;
        }
        Intent intent = new Intent();
        SmartSceneBean sceneBean1 = SceneManager.getInstance().getSceneById(sceneBean.getId());
        if (sceneBean1 != null) {
            SceneManager.getInstance().updateScene(sceneBean1);
        }
        intent.putExtra("extra_isSmartCreate", isSmartCreate);
        intent.putExtra("imageUri", sceneBean.getBackground());
        if (sceneEditService != null) {
            sceneEditService.bdpdqbp((Activity) context, intent, 0);
        }
    }

    /**
     * Same preparation as openSceneEditor, but it calls a different entry point on the edit
     * service.
     */
    public final void openSceneDetailEditor(Context context, SmartSceneBean sceneBean, boolean isSmartCreate) {
        if (sceneBean == null) {
            return;
        }
        Intent intent = new Intent();
        SmartSceneBean sceneBean1 = SceneManager.getInstance().getSceneById(sceneBean.getId());
        if (sceneBean1 != null) {
            SceneManager.getInstance().updateScene(sceneBean1);
        }
        intent.putExtra("extra_isSmartCreate", isSmartCreate);
        intent.putExtra("imageUri", sceneBean.getBackground());
        if (sceneEditService != null) {
            sceneEditService.pdqppqb((Activity) context, intent, 0);
        }
    }

    /**
     * Passing null as the listener leaves the dialog with no action beyond dismissal.
     */
    public final void showMemberNotOperateDialog(Context context) {
        FamilyDialogUtils.bdpdqbp(context,
                context.getString(R.string.ty_member_not_operate),
                context.getString(R.string.ty_contact_manager),
                context.getString(R.string.got_it),
                null);
    }

    /**
     * One of two stat events is chosen by the enabled flag and recorded before the server call, so
     * it is logged whether or not the sync succeeds.
     */
    public final void recordSceneStatAndExecute(final Context context, final SmartSceneBean sceneBean) {
        if (sceneBean.isEnabled()) {
            if (statService != null) {
                statService.bppdpdq("4E4qq5oF9Xtm4RS51VbIn");
            }
        } else {
            if (statService != null) {
                statService.bppdpdq("4BLsLTOqS52dfV04KBOva");
            }
        }
        syncSceneEnabled(context, sceneBean);
    }

    /**
     * 场景推荐
     */
    public final void recommendScene(Context context, SmartSceneBean sceneBean,
                                boolean isAuto, String from) {
        Intent intent = new Intent();
        // A scene with no conditions gets a single placeholder condition of entity type 99, is
        // pinned to the top, and is written back to SceneManager. A scene with two or more
        // conditions, or exactly one that is not type 99, is marked enabled. Example: one
        // condition of type 99 matches neither branch and stays unchanged.
        if (sceneBean != null && (sceneBean.getConditions() == null || sceneBean.getConditions().isEmpty())) {
            List<SceneCondition> conditions = new ArrayList<>();
            SceneCondition condition = new SceneCondition();
            condition.setEntityType(99);
            conditions.add(condition);
            sceneBean.setConditions(conditions);
            sceneBean.setTop(true);
            SceneManager.getInstance().updateScene(sceneBean);

        } else if (sceneBean != null && sceneBean.getConditions().size() > 1
                || (sceneBean != null && sceneBean.getConditions().size() == 1 && sceneBean.getConditions().get(0).getEntityType() != 99)) {
            sceneBean.setEnabled(true);
        }
        intent.putExtra("recommand_data", sceneBean);
        // isAuto receives isGlobalTouchMore from onSceneClickRouted: true maps to type 0 and false
        // to type 1.
        intent.putExtra("recommand_type", isAuto ? 0 : 1);

        intent.putExtra("recommend_source", from);
        if (sceneRecommendService != null) {
            sceneRecommendService.bdpdqbp((Activity) context, intent);
        }
    }

    public final void openExecuteActivity(Context context, SmartSceneBean sceneBean) {
        // The scene is serialized to a JSON string with fastjson and started for result with
        // request code 5, the same code the service-provided screen uses.
        Intent intent = new Intent(context, MatrixSceneExecuteActivity.class);
        intent.putExtra("extra_execute_scene", JSON.toJSONString(sceneBean));
        ActivityNavigator.navigateForResult((Activity) context, intent, 5, false);
    }

    /**
     * 请求场景详情后执行场景
     */
    public final SceneExecuteResult executeScene(final Context context, final SmartSceneBean sceneBean, final boolean interactive) {
        // Returns right away; the detail request completes later through the listener. The
        // returned code and status are therefore based on the scene as cached in SceneManager at
        // call time, not on the fetched details.
        final HomeBean homeBean = TuyaHomeSdk
                .newHomeInstance(CurrentFamilyHolder.getCurrentHomeId())
                .getHomeBean();
        SceneExecuteResult result = new SceneExecuteResult();
        if (homeBean != null && sceneBean.getId() != null) {
            if (interactive) {
                ProgressUtil.showLoading(context);
            }
            // Shows the network error up front. The detail request below is still issued and
            // reports its own outcome through the listener.
            if (!NetworkUtil.networkAvailable(context)) {
                ErrorHandler.handleError(context, "103", context.getString(R.string.ty_network_error));
            }
            SceneManager.getInstance().requestSceneDetail(sceneBean.getId(), new SceneCacheDataManager.SceneDataDetailRequestListener() {
                @Override
                public void bdpdqbp(SmartSceneBean bean) {
                    if (interactive) {
                        ProgressUtil.hideLoading();
                    }
                    editScene(context, bean, homeBean.isAdmin(), interactive);
                }

                @Override
                public void onError(String code, String error) {
                    if (interactive) {
                        ProgressUtil.hideLoading();
                    }
                    // A scene that has a code but no id stops here silently, matching the same
                    // guard in editScene.
                    if (TextUtils.isEmpty(sceneBean.getId()) && !TextUtils.isEmpty(sceneBean.getCode())) {
                        return;
                    }
                    int status = getSceneStatus(sceneBean);
                    // Admins whose scene has status 5 or -1 get no error dialog, because editScene
                    // opens the editor for them instead. Anyone else sees the error when
                    // interactive. Afterwards the cached bean is used as a fallback.
                    if ((status != 5 && status != -1 || !homeBean.isAdmin()) && interactive) {
                        ErrorHandler.handleError(context, code, error);
                    }
                    editScene(context, sceneBean, homeBean.isAdmin(), interactive);
                }
            });
            // Result code 0 only when the cached status is 0. A missing home or null id yields
            // status 1, a value computeSceneStatus never returns, so callers can tell it apart.
            result.setResultCode(getSceneStatus(sceneBean) == 0 ? 0 : 1);
            result.setSceneStatus(getSceneStatus(sceneBean));
            return result;
        }
        result.setResultCode(1);
        result.setSceneStatus(1);
        return result;
    }

    /**
     * 优先检测执行失败可能性
     */
    public final void editScene(final Context context, final SmartSceneBean currentSceneBean, boolean isAdmin, boolean interactive) {
        // Statuses -1 and 5 lead to the editor for admins or the member dialog for others.
        // Statuses 6 and 7 only pick a message shown at the end. Status 0 runs the actions.
        if (TextUtils.isEmpty(currentSceneBean.getId()) && !TextUtils.isEmpty(currentSceneBean.getCode())) {
            return;
        }
        int failedSceneStatus = getSceneStatus(currentSceneBean);
        int dialogResTip = -1;
        switch (failedSceneStatus) {
            case -1:
            case 5:
                if (interactive) {
                    if (isAdmin) {
                        openSceneEditor(context, currentSceneBean, false);
                    } else {
                        showMemberNotOperateDialog(context);
                    }
                }
                break;
            case 6:
                dialogResTip = com.tuyasmart.stencil.R.string.ty_smart_scene_all_device_offline;
                break;
            case 7:
                dialogResTip = com.tuyasmart.stencil.R.string.ty_smart_scene_all_device_abnor;
                break;
            case 0:
                // The scene's own list is never altered: zigBeeActionList keeps the full original
                // list for classification and is put back at the end.
                List<SceneTask> actions = currentSceneBean.getActions();
                List<SceneTask> disableActionList = new ArrayList<>();
                List<SceneTask> zigBeeActionList = new ArrayList<>();
                if (actions == null) {
                    return;
                }
                // The copy lets phone actions be removed without changing the list object
                // originally returned by getActions.
                disableActionList.addAll(actions);
                zigBeeActionList.addAll(actions);
                List<SceneTask> phoneActionList = new ArrayList<>();
                for (SceneTask action : actions) {
                    // App push, voice call and SMS actions run on the phone side, so they are left
                    // out of the list the execute screen and device sends receive.
                    if (TextUtils.equals(action.getActionExecutor(), "appPushTrigger")
                            || TextUtils.equals(action.getActionExecutor(), "mobileVoiceSend")
                            || TextUtils.equals(action.getActionExecutor(), "smsSend")) {
                        phoneActionList.add(action);
                    }
                }
                currentSceneBean.setActions(disableActionList);
                currentSceneBean.getActions().removeAll(phoneActionList);
                if (interactive) {
                    // The execute screen gets a JSON snapshot taken at this moment, before ZigBee
                    // tasks are removed below.
                    openSceneExecuteActivity(context, currentSceneBean);
                }
                dialogResTip = -1;
                boolean needRequestRemote = false;
                boolean needRequestRemote2 = true;
                boolean hasIrTask = false;
                List<SceneTask> needLocalExcuteZigBeeActions = new ArrayList<>();

                boolean isLightTask = false;
                // This pass works on the full action list. needRequestRemote becomes true when a
                // locally online ZigBee sub-device task passes isLocalTask. isLightTask marks any
                // executor the registry treats as local-only. needRequestRemote2 stays true only
                // while every target is reachable locally. hasIrTask marks infrared tasks.
                for (SceneTask task : zigBeeActionList) {
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                    if (deviceBean != null && deviceBean.isZigBeeSubDev() && deviceBean.getIsLocalOnline()) {
                        if (CurrentFamilyHolder.isLocalTask(task)) {
                            needLocalExcuteZigBeeActions.add(task);
                            needRequestRemote = true;
                        }
                    }
                    if (DeviceExecutorRegistry.getInstance().isLocalOnly(task.getActionExecutor())) {
                        isLightTask = true;
                    }

                    if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())) {
                        // Group tasks carry a numeric group id in the entity id; a non-numeric id
                        // makes parseLong throw here.
                        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
                        if (groupBean != null) {
                            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
                            if (deviceBeans != null && !deviceBeans.isEmpty()) {
                                for (DeviceBean bean : deviceBeans) {
                                    // A single member that is not locally online and not exempt is
                                    // enough to clear the flag.
                                    if (!bean.getIsLocalOnline() && !DeviceStateChecker.isLocalExempt(bean)) {
                                        needRequestRemote2 = false;
                                    }
                                }
                            }
                        }
                    } else {
                        // For non-group tasks, the flag is cleared by an unsupported executor, a
                        // device bean that is missing without the deleted mark, a device that is
                        // not locally online, or a virtual device.
                        if (CurrentFamilyHolder.isUnsupported(task.getActionExecutor())
                                || (deviceBean == null && !task.isDevDelMark())
                                || (deviceBean != null && !deviceBean.getIsLocalOnline())
                                || (deviceBean != null && deviceBean.isVirtual())) {
                            needRequestRemote2 = false;
                        }
                    }
                    if (TextUtils.equals("irIssueVii", task.getActionExecutor())
                            || TextUtils.equals("irIssue", task.getActionExecutor())) {
                        hasIrTask = true;
                    }


                }
                // The ZigBee tasks handed to the local executor are removed so the cloud or direct
                // paths below do not send them a second time.
                currentSceneBean.getActions().removeAll(needLocalExcuteZigBeeActions);
                if (currentSceneBean.isNewLocalScene()) {
                    List<SceneTask> dpActionArray =new ArrayList<>();
                    if(!currentSceneBean.getActions().isEmpty()){
                        // When every remaining action was moved to the local ZigBee list, that
                        // list is used for the check instead.
                        dpActionArray.addAll(currentSceneBean.getActions());
                    }else {
                        dpActionArray.addAll(needLocalExcuteZigBeeActions);
                    }

                    for (SceneTask task : dpActionArray){
                        if (TextUtils.equals(task.getActionExecutor(), "dpIssue")
                                || TextUtils.equals(task.getActionExecutor(), "toggle")
                                || TextUtils.equals(task.getActionExecutor(), "dpStep")){
                            if (CurrentFamilyHolder.isMatchingTask(task,  currentSceneBean.getId())){
                                break;
                            }
                        }
                    }
                } else {
                    // Routing: local-only executors run through cloud execution alone. If some
                    // target is not locally reachable, cloud plus direct sends are used when
                    // actions remain and the flow checker requires it, or when an infrared task
                    // exists; otherwise actions are sent locally. If every target is reachable,
                    // infrared still takes the cloud path and the rest go out locally.
                    if (needRequestRemote) {
                        executeLocalScene2(needLocalExcuteZigBeeActions);
                    }
                    if (isLightTask) {
                        executeSceneRemote(currentSceneBean);
                    } else if (!needRequestRemote2) {
                        if (!currentSceneBean.getActions().isEmpty() && SceneFlowChecker.isRemoteRequired(context)) {
                            executeSceneRemote(currentSceneBean);
                            executeRemoteTasks(currentSceneBean.getActions());
                        } else if (hasIrTask) {
                            executeSceneRemote(currentSceneBean);
                            executeRemoteTasks(currentSceneBean.getActions());
                        } else {
                            executeTasksLocally(currentSceneBean.getActions());
                        }
                    } else {
                        if (hasIrTask) {
                            executeSceneRemote(currentSceneBean);
                            executeRemoteTasks(currentSceneBean.getActions());
                        } else {
                            executeTasksLocally(currentSceneBean.getActions());
                        }
                    }
                }
                // Restores the original full list, including phone and ZigBee actions, so the bean
                // keeps all its actions after the run.
                currentSceneBean.setActions(zigBeeActionList);
                break;
        }

        // Only statuses 6 and 7 set a message, and the dialog appears only in interactive runs.
        if (dialogResTip != -1 && interactive) {
            FamilyDialogUtils.bdpdqbp(context,
                    context.getString(dialogResTip), "", new FamilyDialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            // 点击了确认
                        }
                    });
        }
    }

    /**
     * The status comes from the SceneManager copy found by the bean's id, not from the bean passed
     * in.
     */
    public final int getSceneStatus(final SceneMenuBean menuBean) {
        SmartSceneBean currentSceneBean = findSceneById(menuBean);
        return computeSceneStatus(currentSceneBean);
    }


    /**
     * Status codes: 0 when any action is available; 7 when none are available but some are offline
     * and some deleted; 6 when some are offline and none deleted; 5 when all are deleted; 7 when
     * the list is empty; -1 for a null bean or null action list. Example: [online, deleted] gives
     * 0, [offline, deleted] gives 7, [offline] gives 6, [deleted, deleted] gives 5.
     */
    public static int computeSceneStatus(SmartSceneBean smartSceneBean) {
        if (smartSceneBean != null && smartSceneBean.getActions() != null) {

            boolean available = false;
            boolean someOfflineOrDel = false;
            boolean devDel = false;
            for (SceneTask task : smartSceneBean.getActions()) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                String executor = task.getActionExecutor();
                boolean execptionalExecutor = TextUtils.equals(executor, "ruleEnable") ||
                        TextUtils.equals(executor, "ruleDisable") ||
                        TextUtils.equals(executor, "deviceGroupDpIssue") ||
                        TextUtils.equals(executor, "ruleLightTrigger");
                // Rule and group executors need no device and count as available, unless the task
                // is marked deleted, in which case it is counted as deleted.
                if (!execptionalExecutor || task.isDevDelMark()) {
                    if (deviceBean == null || task.isDevDelMark()) {
                        devDel = true;
                    } else if (!deviceBean.getIsOnline()) {
                        someOfflineOrDel = true;
                    } else {
                        available = true;
                    }
                } else {
                    // just exception executor
                    available = true;
                }
            }

            if (available) {
                return 0;
            } else if (someOfflineOrDel) {
                if (devDel) {
                    return 7;
                } else {
                    return 6;
                }
            } else {
                if (devDel) {
                    return 5;
                } else {
                    return 7;
                }
            }
        }

        return -1;
    }

    /**
     * Uses the activity class named by SceneMainService when the service exists and returns a
     * non-empty name. It falls back to MatrixSceneExecuteActivity when the service is missing, the
     * name is empty, or the class cannot be loaded.
     */
    public final void openSceneExecuteActivity(Context context, SmartSceneBean sceneBean) {
        try {
            SceneMainService sceneMainService = (SceneMainService) ServiceLocator.getServiceManager().getService(SceneMainService.class.getName());
            if (sceneMainService != null && !TextUtils.isEmpty(sceneMainService.bpqqdpq())) {
                Class<?> cls = Class.forName(sceneMainService.bpqqdpq());
                Intent intent = new Intent(context, cls);
                intent.putExtra("extra_execute_scene", JSON.toJSONString(sceneBean));
                ActivityNavigator.navigateForResult((Activity) context, intent, 5, false);
            } else {
                openExecuteActivity(context, sceneBean);
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            openExecuteActivity(context, sceneBean);
        }
    }

    /**
     * Group tasks go to the group as a whole. Device tasks are sent only when the registry
     * supports their executor. Bluetooth mesh devices are staggered by index times 350 ms, so the
     * third action (i = 2) waits 700 ms. The index counts every action, including skipped ones.
     */
    public final void executeTasksLocally(List<SceneTask> actionArray) {
        for (int i = 0, size = actionArray.size(); i < size; i++) {
            SceneTask action = actionArray.get(i);
            if (TextUtils.equals(action.getActionExecutor(), "deviceGroupDpIssue")) {
                GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(action.getEntityId()));
                if (groupBean == null) {
                    continue;
                }
                // send to group
                JSON dps = new JSONObject(action.getExecutorProperty());
                // A mesh id combined with group type 1 or 3 selects mesh sending: SIG mesh when
                // the SDK knows that mesh id, Bluetooth mesh otherwise. Any other group gets a
                // plain group dp send.
                if (!TextUtils.isEmpty(groupBean.getMeshId()) && (groupBean.getGroupType() == 1 || groupBean.getGroupType() == 3)) {
                    if (TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(groupBean.getMeshId()) != null) {
                        DeviceCommandSender.sendGroupSigMesh(groupBean, dps.toJSONString());
                    } else {
                        DeviceCommandSender.sendGroupBlueMesh(groupBean, dps.toJSONString());
                    }
                } else {
                    DeviceCommandSender.sendGroupDp(groupBean, dps.toJSONString());
                }

            } else if (DeviceExecutorRegistry.getInstance().supports(action.getActionExecutor())) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(action.getEntityId());
                if (deviceBean == null) {
                    continue;
                }
                JSON dps = new JSONObject(action.getExecutorProperty());
                if (deviceBean.isBleMesh()) {
                    sendDeviceCommandDelayed(deviceBean, dps.toJSONString(), i * 350);
                } else if(TextUtils.equals("irIssueVii", action.getActionExecutor())){
                    // Infrared properties are copied into a new map and sent twice, once as a map
                    // and once as a dp JSON string.
                    Map<String, Object> diffService = new HashMap<>();
                    diffService.putAll(action.getExecutorProperty());
                    DeviceCommandSender.sendDeviceMap(deviceBean.devId, diffService);
                    DeviceCommandSender.sendDeviceDp(deviceBean.devId, new JSONObject(diffService).toJSONString());
                } else {
                    DeviceCommandSender.sendDeviceDp(deviceBean.devId, dps.toJSONString());

                }
            }
        }
    }

    /**
     * Unlike the local path, every supported device task goes through sendDeviceCommandDelayed,
     * which only acts on mesh, single-Bluetooth and beacon devices; Wi-Fi-style devices get
     * nothing here.
     */
    public final void executeRemoteTasks(List<SceneTask> actionArray) {
        if (actionArray == null || actionArray.isEmpty()) {
            return;
        }
        for (int i = 0, size = actionArray.size(); i < size; i++) {
            SceneTask action = actionArray.get(i);
            if (TextUtils.equals(action.getActionExecutor(), "deviceGroupDpIssue")) {
                executeGroupTask(action);
            } else if (DeviceExecutorRegistry.getInstance().supports(action.getActionExecutor())) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(action.getEntityId());
                JSON dps = new JSONObject(action.getExecutorProperty());
                if (DeviceStateChecker.isUnavailable(deviceBean)) {
                    continue;
                }
                // The delay uses the action's position, so for example the fifth action (i = 4)
                // waits 1400 ms.
                sendDeviceCommandDelayed(deviceBean, dps.toJSONString(), i * 350);
            }
        }
    }

    /**
     * Only mesh groups of type 1 or 3 are handled, by sending to each member on its own with a
     * delay based on the member's index. Other groups, or an unknown group id, send nothing.
     */
    public final void executeGroupTask(SceneTask action) {
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(action.getEntityId()));
        if (groupBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(groupBean.getMeshId()) && (groupBean.getGroupType() == 1 || groupBean.getGroupType() == 3)) {
            // send to group
            JSON dps = new JSONObject(action.getExecutorProperty());
            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
            for (int i = 0; i < deviceBeans.size(); i++) {
                DeviceBean deviceBean = deviceBeans.get(i);
                if (DeviceStateChecker.isUnavailable(deviceBean)) {
                    continue;
                }
                sendDeviceCommandDelayed(deviceBean, dps.toJSONString(), i * 350);
            }
        }
    }

    /**
     * A null device returns at once. Mesh devices that are neither Bluetooth mesh nor SIG mesh
     * schedule nothing. Beacons are sent to only when online. Any other device type is ignored.
     * The delay is index times 350, so it is never negative, as Timer.schedule requires.
     */
    public final void sendDeviceCommandDelayed(final DeviceBean deviceBean, final String data, int delay) {
        if (deviceBean == null) {
            return;
        }
        if (deviceBean.isBleMesh()) {
            TimerTask timerTask = null;
            if (deviceBean.isBlueMesh()) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        DeviceCommandSender.sendBlueMesh(deviceBean, data);
                    }
                };

            } else if (deviceBean.isSigMesh()) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        DeviceCommandSender.sendSigMesh(deviceBean, data);
                    }
                };
            }
            if (timerTask != null) {
                timer.schedule(timerTask, delay);
            }

        } else if (deviceBean.isSingleBle()) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    DeviceCommandSender.sendDeviceDp(deviceBean.devId, data);
                }
            };
            timer.schedule(timerTask, delay);
        } else if (deviceBean.isBeacon()) {
            if (!deviceBean.getIsOnline()) {
                return;
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    DeviceCommandSender.sendDeviceDp(deviceBean.devId, data);
                }
            };
            timer.schedule(timerTask, delay);
        }
    }

    /**
     * Fire-and-forget: both callbacks are empty, so callers learn nothing about the outcome of the
     * cloud run.
     */
    public final void executeSceneRemote(SmartSceneBean sceneBean) {
        TuyaHomeSdk
                .newSceneInstance(sceneBean.getId())
                .executeScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public final void executeLocalScene2(List<SceneTask> localSceneTaskList) {

        // The executor is initialized with two fresh empty lists on every call, before the tasks
        // are handed over.
        LocalSceneExecutor.initialize(new ArrayList<>(), new ArrayList<>());

        LocalSceneExecutor.getInstance().executeLocalScene(localSceneTaskList, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Looks up the cached copy by id; computeSceneStatus maps a null result to status -1.
     */
    public final SmartSceneBean findSceneById(SceneMenuBean sceneBean) {
        String sceneId = sceneBean.getId();
        return SceneManager.getInstance().getSceneById(sceneId);
    }
}
