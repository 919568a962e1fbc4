/*
 * Drives a screen that previews a recommended scene taken from the launching intent, lets the user
 * open editors for its conditions and tasks, and saves it as a new scene. The constructor fills
 * the view and builds a SceneEditorModel that is handed mHandler; the messages handleMessage
 * decodes carry package counts, third-party service info, errors and the save result. Event-bus
 * refresh events resync the editor and rerun updateTasks. updateTasks tracks voice-call and SMS
 * tasks in sendStates, and onCreateClick saves only when platform support, package status and
 * scene-count limits allow it. The event-bus registration made in the constructor is removed in
 * onDestroy.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.personalcenter.api.PersonalService;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.bean.MobileTimesCountBean;
import com.tuya.smart.scene.base.bean.SceneThirdInfoBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.business.SceneAction;
import com.tuya.smart.scene.base.event.SceneConditionRefreshEvent;
import com.tuya.smart.scene.base.event.SceneTaskRefreshEvent;
import com.tuya.smart.scene.base.event.model.SceneRecommendRefreshModel;
import com.tuya.smart.scene.base.utils.ExposeUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;
import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;
import com.tuya.smart.scene.recommend.view.IRecommendView;
import com.tuya.smart.scene.util.ConditionUtil;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.tuyamall.api.TuyaMallService;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.SchemaExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneRecommendPresenter extends BasePresenter implements SceneConditionRefreshEvent, SceneTaskRefreshEvent {

    /**
     * Built over a SceneHandlerWrapper around mHandler; onCreateClick asks it whether the scene or
     * manual-scene limit is already reached.
     */
    public final SmartCreatInteractor createInteractor;
    /**
     * Set before leaving for an external page (push settings or a paid service URL) so that
     * onResumeTasks rechecks send tasks once on return and then clears the flag.
     */
    public boolean pendingSend = false;
    public Activity activity;
    /**
     * Read from the "recommand_type" extra, defaulting to -1; only the value 1 selects the
     * scene-count limit in onCreateClick, and every other value selects the manual-scene limit.
     */
    public int recommendType;
    public String recommendSource;
    public IRecommendView view;
    public SceneEditorModel sceneEditor;
    public AbsSceneConditionService conditionService;
    public final AbsSceneActionService actionService;
    public TuyaMallService mallService;
    /**
     * The recommendation being previewed; saveScene overwrites its actions and conditions with the
     * editor's before creating it.
     */
    public SmartSceneBean recommendScene;
    /**
     * Last list passed to updateTasks; updatePackageStatus edits it in place and onResumeTasks
     * reuses it.
     */
    public List<SceneTask> tasks;
    public StatService statService;
    /**
     * Keyed by executor name, with at most one entry each for "mobileVoiceSend" and "smsSend"; an
     * empty map makes getSendStatus return "0" and isAllSendReady return true.
     */
    public Map<String, SendTaskState> sendStates = new HashMap<>();
    /**
     * Executor name to paid-service URL, filled by bindThirdInfo and read by handleSendAction;
     * entries are only overwritten, never removed.
     */
    public Map<String, String> thirdPartyUrls = new HashMap<>();
    /**
     * Makes the buy-tip statistic in onCreateClick fire at most once per presenter.
     */
    public boolean buyTipReported = false;

    public SceneRecommendPresenter(final Activity activity, IRecommendView view) {
        this.activity = activity;
        this.view = view;
        // The intent keys are spelled "recommand_data" and "recommand_type", and the launching
        // side must use exactly these spellings.
        recommendScene = (SmartSceneBean) activity.getIntent().getSerializableExtra("recommand_data");
        recommendType = activity.getIntent().getIntExtra("recommand_type", -1);
        recommendSource = activity.getIntent().getStringExtra("recommend_source");
        SceneHandlerWrapper sceneHandler = new SceneHandlerWrapper(activity, mHandler);
        createInteractor = new SceneCreateInteractor(sceneHandler);
        if (recommendScene != null) {
            // Publishes the recommendation to the SceneManager singleton so other scene pages can
            // read it.
            SceneManager.getInstance().setRecommendScene(recommendScene);
        }

        // Receives mHandler, the same handler the interactor wraps, so both report back through
        // handleMessage.
        sceneEditor = new SceneEditorModel(activity, mHandler);
        view.initTopView(recommendScene.getName(), recommendScene.getRecommandDes(),
                recommendScene.getHotCount(), recommendScene.getColor(), recommendScene.getBackground());
        view.initBottomView(recommendScene.getConditions(), recommendScene.getActions());
        // Registration lets onEvent and onEventMainThread receive condition and task refreshes;
        // onDestroy unregisters.
        TuyaSdk.getEventBus().register(this);
        conditionService = (AbsSceneConditionService) ServiceManager.getInstance().getService(AbsSceneConditionService.class.getName());
        actionService = (AbsSceneActionService) ServiceLocator.getInstance().findService(AbsSceneActionService.class.getName());
        mallService = (TuyaMallService) ServiceManager.getInstance().getService(TuyaMallService.class.getName());
        statService = (StatService) ServiceLocator.getInstance().findService(StatService.class.getName());
        // Seeds sendStates and the task list from the recommendation's own actions before the
        // first statistic, so getSendStatus below reflects them.
        updateTasks(recommendScene.getActions());

        if (statService != null) {
            statService.logEvent("ty_DhnqmMk809gragBl9YfoSvu0xiU9THkE",
                    ExposeUtil.buildExposeParams(recommendSource, getSendStatus(), recommendScene));
        }
    }

    /**
     * Static accessors used by the anonymous callback in openCondition to reach the presenter's
     * activity, condition service and editor.
     */
    public static Activity getActivity(SceneRecommendPresenter presenter) {
        return presenter.activity;
    }

    public static AbsSceneConditionService getConditionService(SceneRecommendPresenter presenter) {
        return presenter.conditionService;
    }

    public static SceneEditorModel getSceneEditor(SceneRecommendPresenter presenter) {
        return presenter.sceneEditor;
    }

    /**
     * Runs after the 2000 ms delay posted by markNotInterested.
     */
    public static void closeEditor(SceneRecommendPresenter presenter) {
        presenter.finishEditing();
    }

    /**
     * Clears the device cache before closing the page through the view's back handling.
     */
    public final void finishEditing() {
        DeviceCacheManager.clearCache();
        view.onBackPressed();
    }

    /**
     * "0" when there are no send tasks, "1" when any of them has package status 1, otherwise "2".
     */
    public String getSendStatus() {
        // Status "1" wins as soon as one entry has package status 1; for example voice at 0 and
        // SMS at 1 gives "1", and both at 0 gives "2".
        if (sendStates.isEmpty()) {
            return "0";
        } else {
            String status = "";
            for (Map.Entry<String, SendTaskState> entry : sendStates.entrySet()) {
                if (entry.getValue().getPackageStatus() == 1) {
                    status = "1";
                    break;
                }
            }
            return status.isEmpty() ? "2" : status;
        }
    }


    /**
     * Dispatches results by msg.what, and every case then falls through to the base handler.
     * msg.obj is assumed to be a Result for cases 34 to 40, and cases 32 to 36 feed
     * updatePackageStatus for the voice or SMS task.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A count result carrying a MobileTimesCountBean sets the voice task's package status
            // from the bean.
            case 36: {
                Result result = (Result) msg.obj;
                MobileTimesCountBean bean = (MobileTimesCountBean) result.getObj();
                updatePackageStatus(tasks, bean, "mobileVoiceSend");
                break;
            }
            // A count reply with no bean records package status 0, which keeps isAllSendReady
            // false while a voice task exists.
            case 33: {
                updatePackageStatus(tasks, null, "mobileVoiceSend");
                break;
            }
            case 35: {
                Result result = (Result) msg.obj;
                MobileTimesCountBean bean = (MobileTimesCountBean) result.getObj();
                updatePackageStatus(tasks, bean, "smsSend");
                break;
            }
            // Same as case 33, for the SMS executor.
            case 32: {
                updatePackageStatus(tasks, null, "smsSend");
                break;
            }
            case 40: {
                Result result = (Result) msg.obj;
                view.showAttentionToast(result.getError());
                break;
            }
            // The Result object is a path that openMallUrl appends to the mall base URL.
            case 37:
                openMallUrl((String) ((Result) msg.obj).getObj());
                break;
            case 38: {
                Result result = (Result) msg.obj;
                ErrorHandler.showError(activity, result.getErrorCode(), result.getError());
                break;
            }
            // The Result holds the third-party service list that bindThirdInfo turns into executor
            // URLs.
            case 34:
                Result result = (Result) msg.obj;
                bindThirdInfo((List<SceneThirdInfoBean>) result.getObj());
                break;
            // Carries the created scene. It reports an ADD action tagged "automation" or "manual",
            // posts list and recommendation refreshes, closes the page, shows a success toast and
            // logs a statistic.
            case 39: {
                SmartSceneBean lscb = (SmartSceneBean) ((Result) msg.obj).getObj();
                SceneRecommendHelper sceneConfigHelper = new SceneRecommendHelper();
                sceneConfigHelper.reportSceneAction(activity, SceneAction.ADD.getAction(), true,
                        lscb.getId(), lscb.isSmartScene() ? "automation" : "manual");
                // Refreshes the list of manual or automatic scenes, as chosen by lscb.isManual().
                SceneStatTracker.postSceneListRefresh(lscb.isManual());
                SceneStatTracker.postRecommendRefresh(new SceneRecommendRefreshModel(SceneRecommendRefreshModel.RefreshType.CREATE, lscb.getId()));
                finishEditing();
                SceneToast.showToast(activity, activity.getString(R.string.save_success), ToastIcon.RIGHT);
                if (statService != null) {
                    statService.logEvent("ty_z1uM06lRHmxHVNLrkD1lcVc2I7WQbyp4",
                        ExposeUtil.buildExposeParams(recommendSource, getSendStatus(), recommendScene));
                }
                break;
            }
            // Handles the "not interested" path, which reports, toasts and closes after a delay.
            case 41: {
                markNotInterested();
                break;
            }
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }


    /**
     * Refreshes conditions only: the editor re-reads its cache and the view gets the display
     * conditions.
     */
    @Override
    public void onEvent(ConditionChangedEvent event) {
        sceneEditor.syncFromCache();
        view.updateConditionList(sceneEditor.getDisplayConditions());
    }

    /**
     * Refreshes tasks: both syncs run before updateTasks, so send states and counts are rebuilt
     * from the editor's current tasks.
     */
    @Override
    public void onEventMainThread(TaskChangedEvent eventModel) {
        sceneEditor.syncFromCache();
        sceneEditor.syncTasks();
        updateTasks(sceneEditor.getTasks());
    }

    /**
     * The voice-call executor gets the phone-binding text, and every other executor gets the
     * note-binding text. Confirming routes to the phone-binding page with a flag that marks the
     * entry as coming from a service.
     */
    public void showBindPhoneDialog(String executor) {
        String tips;
        if (executor.equals("mobileVoiceSend")) {
            tips = activity.getString(com.tuya.smart.scene.biz.ui.R.string.scene_bind_phone_tips);
        } else {
            tips = activity.getString(com.tuya.smart.scene.biz.ui.R.string.scene_bind_note_tips);
        }
        String title = activity.getString(com.tuya.smart.scene.biz.ui.R.string.scene_usage_tip);
        FamilyDialogUtils.showConfirmAndCancelDialog(activity, title,
                tips, activity.getString(com.tuya.smart.scene.biz.ui.R.string.ty_bind_phone_num_now),
                activity.getString(com.tuya.smart.scene.biz.ui.R.string.cancel),
                false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object data) {
                        // Returning true from either button closes the dialog.
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object data) {
                        NavigationBuilder builder = new NavigationBuilder(activity, "bind_cellphonestyle1");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_bind_phone_from_service", true);
                        builder.withExtras(bundle);
                        UrlRouter.execute(builder);
                        return true;
                    }
                });
    }

    /**
     * Opens the paid service page for a voice or SMS executor. A missing user returns silently,
     * and a logged-in user without a mobile number gets the bind-phone dialog instead.
     */
    public void handleSendAction(String executor) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return;
        }
        // The bind-phone dialog appears for a logged-in user who has no mobile number.
        if (isLoggedIn() && TextUtils.isEmpty(user.getMobile())) {
            showBindPhoneDialog(executor);
            return;
        }

        PersonalService service = (PersonalService) ServiceLocator.getInstance()
                .findService(PersonalService.class.getName());
        // URLs exist only after bindThirdInfo has run; until then, or when no PersonalService is
        // found, the user sees the error500 toast.
        String url = thirdPartyUrls.get(executor);
        if (service != null && !TextUtils.isEmpty(url)) {
            // Set before opening so the return to this page triggers onResumeTasks to refetch
            // package status.
            pendingSend = true;
            service.openServiceUrl(activity, url);
        } else {
            SceneToast.showToast(activity,
                    activity.getString(R.string.error500),
                    ToastIcon.ATTENTION);
        }
    }

    /**
     * Writes the editor's current tasks and conditions into the recommendation, so any edits made
     * on this page are included in the created scene.
     */
    public final void saveScene() {
        List<SceneCondition> conditions = sceneEditor.getConditions();
        List<SceneTask> tasks = sceneEditor.getTasks();
        recommendScene.setActions(tasks);
        recommendScene.setConditions(conditions);
        sceneEditor.createScene(recommendScene);
    }


    /**
     * Builds the target URL from the mall user-center URL minus its last path segment. For
     * example, a base of "x/y/center" and a path of "/buy" open "x/y/buy". Nothing happens when
     * the mall service is absent or reports no mall support.
     */
    public final void openMallUrl(String mallUrl) {
        if (mallService != null && mallService.isSupportMall()) {
            String url1 = mallService.getMallUserCenterUrl();
            String url = url1.substring(0, url1.lastIndexOf("/"));
            String target = url + mallUrl;
            UrlRouter.open(activity, url + mallUrl);
        }
    }

    /**
     * Reports the dislike for this recommendation, posts an UNLIKE refresh, then shows a 2000 ms
     * toast and closes after the same 2000 ms. The page therefore stays open while the toast is
     * visible.
     */
    public final void markNotInterested() {
        SceneRecommendHelper sceneConfigHelper = new SceneRecommendHelper();
        sceneConfigHelper.reportNotInterested(activity, recommendScene.getId());
        SceneStatTracker.postRecommendRefresh(new SceneRecommendRefreshModel(SceneRecommendRefreshModel.RefreshType.UNLIKE, recommendScene.getId()));
        SceneToast.showToastWithIcon(activity, activity.getString(R.string.ty_scene_recom_not_interest_toast),
                R.drawable.uispecs_toast_attention, 2000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeEditor(SceneRecommendPresenter.this);
            }
        }, 2000L);
    }

    /**
     * Checks run in order: platform support for the conditions, then package readiness of all send
     * tasks, then the scene-count limit. Each failure shows its own message and stops before
     * saveScene.
     */
    public void onCreateClick() {
        if (recommendScene == null) return;
        if (CurrentFamilyHolder.hasUnsupportedCondition(recommendScene.getConditions())
                && !CapabilityChecker.isSupported()) {
            view.showTipDialog(activity.getString(R.string.scene_android_not_support), "");
            return;
        }

        // False while any tracked voice or SMS task lacks package status 1, for example after a
        // count reply with no bean.
        boolean canCreateScene = isAllSendReady();
        if (!canCreateScene) {
            SceneToast.showToast(activity,
                    activity.getString(R.string.ty_scene_service_buy_tip), ToastIcon.ATTENTION);
            // buyTipReported is set only when the statistic is actually logged, so a missing
            // StatService leaves the flag false.
            if (!buyTipReported) {
                if (statService != null) {
                    statService.logEvent("ty_z1uM06lRHmxHVNLrkD1lcVc2I7WQbyp4",
                            ExposeUtil.buildExposeParams(recommendSource, "3", recommendScene));
                    buyTipReported = true;
                }
            }
            return;
        }
        // Type 1 is checked against the scene limit and any other type against the manual-scene
        // limit.
        if (recommendType == 1) {
            if (createInteractor.isSceneNumExceeded()) {
                view.showExceedSceneNumLimitView();
                return;
            }
        } else {
            if (createInteractor.isManualNumExceeded()) {
                view.showExceedManualNumLimitView();
                return;
            }
        }
        saveScene();
    }

    public void removeTask(String executor) {
        sceneEditor.removeTask(executor);
    }


    public void reportAndRefresh() {
        if (statService != null) {
            statService.logEvent("ty_b5FoDteFm2gaNBwsep5IcvJzcyonGTl8",
                    ExposeUtil.buildExposeParams(recommendSource, getSendStatus(), recommendScene));
        }
        // The recommendation id must be numeric text, since Long.parseLong throws on anything
        // else.
        sceneEditor.refreshScene(CurrentFamilyHolder.getCurrentHomeId(), Long.parseLong(recommendScene.getId()));
    }

    /**
     * Returns true for an empty map, so a recommendation without voice or SMS tasks is never
     * blocked here.
     */
    public final boolean isAllSendReady() {
        for (Map.Entry<String, SendTaskState> entry : sendStates.entrySet()) {
            if (entry.getValue().getPackageStatus() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only once after an external page set pendingSend. Rerunning updateTasks rebuilds
     * sendStates and refetches counts, and the flip resets the flag to false.
     */
    public void onResumeTasks() {
        if (tasks != null && !tasks.isEmpty() && pendingSend) {
            updateTasks(tasks);
            pendingSend = !pendingSend;
        }
    }

    public final boolean isLoggedIn() {
        LoginUserService loginUserService = (LoginUserService) ServiceLocator.getInstance()
                .findService(LoginUserService.class.getName());
        return loginUserService != null && loginUserService.isLoggedIn();
    }

    /**
     * Opens the editor matching the task's executor; executors not listed below do nothing. pos is
     * forwarded as the task's temporary position so the editor can write back to the same slot.
     */
    public void executeTask(SceneTask sceneTask, int pos) {
        String actionExecutor = sceneTask.getActionExecutor();
        // Any executor beginning with "rule" goes to a rule editor, together with all sibling
        // tasks of the same family.
        if (!TextUtils.isEmpty(actionExecutor) && actionExecutor.startsWith("rule")) {
            List<SceneTask> tasks = sceneEditor.getTasks();

            ArrayList<SceneTask> smartList = new ArrayList<>();
            // ruleTrigger tasks are gathered together, while ruleEnable and ruleDisable tasks form
            // the other group for the switch editor.
            if (TextUtils.equals(actionExecutor, "ruleTrigger")) {
                for (SceneTask sceneTask1 : tasks) {
                    if (!TextUtils.isEmpty(sceneTask1.getActionExecutor()) && sceneTask1.getActionExecutor().equals("ruleTrigger")) {
                        smartList.add(sceneTask1);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", sceneTask.getEntityId());
                intent.putExtra("scenes", smartList);
                intent.putExtra("extra_scene_id", sceneEditor.getScene().getId());
                actionService.openRuleTrigger(activity, intent);
            } else {
                for (SceneTask sceneTask1 : tasks) {
                    if (!TextUtils.isEmpty(sceneTask1.getActionExecutor()) && (sceneTask1.getActionExecutor().equals("ruleEnable") || sceneTask1.getActionExecutor().equals("ruleDisable"))) {
                        smartList.add(sceneTask1);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", sceneTask.getEntityId());
                intent.putExtra("scenes", smartList);
                intent.putExtra("extra_scene_id", sceneEditor.getScene().getId());
                actionService.openRuleSwitch(activity, intent);
            }
        } else if (TextUtils.equals(actionExecutor, "appPushTrigger")
                || TextUtils.equals(actionExecutor, "mobileVoiceSend")
                || TextUtils.equals(actionExecutor, "smsSend")) {
            // Flags the return from push settings so onResumeTasks refreshes send states.
            pendingSend = true;
            Intent intent = new Intent();
            intent.putExtra("extra_scene_id", sceneEditor.getScene().getId());
            actionService.openPushSetting(activity, intent);
        } else if (TextUtils.equals(actionExecutor, "delay")) {
            Intent intent = new Intent();
            intent.putExtra("extra_scene_id", sceneEditor.getScene().getId());
            intent.putExtra("extra_task_temp_id", pos);
            actionService.openDelay(activity, intent);
        } else if (TextUtils.equals(actionExecutor, "irIssueVii")) {
            AbsPanelCallerService panelCallerService = (AbsPanelCallerService) ServiceManager.getInstance().getService(AbsPanelCallerService.class.getName());
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(sceneTask.getEntityId());
            if (deviceBean == null) {
                return;
            }

            // work on a copy so the cached device keeps its own UI info
            DeviceBean newDeviceBean = JSON.parseObject(JSON.toJSONString(deviceBean),DeviceBean.class);
            // uiid is JSON with "id" and "android_online"; for example
            // {"id":"a","android_online":"b"} sets the copied device's UI to "a_b". A parse
            // failure is printed and leaves the copy's UI unchanged.
            String uiId = sceneTask.getUiid();
            if(!TextUtils.isEmpty(uiId)){
                try {
                    JSONObject jsonObject = JSON.parseObject(uiId);
                    String id = (String) jsonObject.get("id");
                    String ui = (String) jsonObject.get("android_online");
                    newDeviceBean.getProductBean().getUiInfo().setUi(id+"_"+ui);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (panelCallerService != null) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, Object> entry : sceneTask.getExtraProperty().entrySet()) {
                    // Each extra property value is cast to String, so a non-string value throws
                    // ClassCastException here.
                    bundle.putString(entry.getKey(), (String) entry.getValue());
                }
                bundle.putString("executorProperty", JSON.toJSONString(sceneTask.getExecutorProperty()));
                bundle.putInt("taskPosition", pos);
                panelCallerService.goPanel(activity, newDeviceBean, null, bundle);
            }
        } else if (TextUtils.equals(sceneTask.getActionExecutor(), "deviceGroupDpIssue")) {
            Intent intent = new Intent();
            // The entity id must be numeric text for a group task, because Long.parseLong throws
            // otherwise.
            GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(sceneTask.getEntityId()));
            if (groupBean == null) {
                return;
            }
            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
            if (deviceBeans != null && !deviceBeans.isEmpty()) {
                // Starts from the first device and keeps the last one whose product id matches the
                // group's. For example, devices A, B and C with only B matching pick B, and with
                // none matching pick A.
                DeviceBean deviceBean = deviceBeans.get(0);
                for (DeviceBean newDeviceBean : deviceBeans) {
                    if (TextUtils.equals(groupBean.getProductId(), newDeviceBean.getProductId())) {
                        deviceBean = newDeviceBean;
                    }
                }
                intent.putExtra("devId", deviceBean.getDevId());
            }
            intent.putExtra("extra_task_data", JSON.toJSONString(sceneTask));
            intent.putExtra("extra_scene_id", sceneEditor.getScene().getId());
            intent.putExtra("extra_task_temp_id", pos);
            intent.putExtra("extra_group_id", Long.valueOf(sceneTask.getEntityId()));
            intent.putExtra("extra_is_group", true);
            intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
            intent.putExtra("boundedPanel", sceneEditor.getScene().isBoundForPanel() || sceneEditor.getScene().isBoundForWiFiPanel());
            intent.putExtra("panelType", sceneEditor.getScene().getPanelType());
            actionService.openDeviceTask(activity, intent);
        } else if (TextUtils.equals(sceneTask.getActionExecutor(), "dpIssue")
                || TextUtils.equals(sceneTask.getActionExecutor(), "toggle")
                || TextUtils.equals(sceneTask.getActionExecutor(), "dpStep")) {
            Intent intent = new Intent();
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(sceneTask.getEntityId());
            // A task whose device is no longer in the cache opens nothing.
            if (deviceBean == null) {
                return;
            }
            intent.putExtra("devId", sceneTask.getEntityId());
            intent.putExtra("extra_task_data", JSON.toJSONString(sceneTask));
            intent.putExtra("extra_scene_id", sceneEditor.getScene().getId());
            intent.putExtra("extra_task_temp_id", pos);
            if (TextUtils.equals("deviceGroupDpIssue", sceneTask.getActionExecutor())) {
                intent.putExtra("extra_group_id", Long.valueOf(sceneTask.getEntityId()));
                intent.putExtra("extra_is_group", true);
            }
            intent.putExtra("boundedPanel", sceneEditor.getScene().isBoundForPanel() || sceneEditor.getScene().isBoundForWiFiPanel());
            intent.putExtra("boundForPanel", sceneEditor.getScene().isBoundForPanel());
            intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
            intent.putExtra("panelType", sceneEditor.getScene().getPanelType());
            actionService.openDeviceTask(activity, intent);
        }
    }

    /**
     * Rebuilds sendStates from the given list, creating one state per voice or SMS executor and
     * starting a count fetch for each such task. Any send executor, push included, triggers a
     * third-party info fetch. Otherwise the view is updated right away, because for voice and SMS
     * the view update waits for updatePackageStatus.
     */
    public final void updateTasks(List<SceneTask> tasks) {

        this.tasks = tasks;
        boolean needRefresh = false;
        if (tasks != null && !tasks.isEmpty()) {
            // Cleared only for a non-empty list, so a null or empty list keeps the previous states
            // and still reaches view.updateTaskList.
            sendStates.clear();
            for (SceneTask task : tasks) {
                String key = task.getActionExecutor();
                if (TextUtils.equals(key, "mobileVoiceSend")
                        || TextUtils.equals(key, "smsSend")
                        || TextUtils.equals(key, "appPushTrigger")) {
                    needRefresh = true;
                    if (TextUtils.equals(key, "mobileVoiceSend")
                            || TextUtils.equals(key, "smsSend")) {
                        // The first task of each executor owns the state; a later duplicate still
                        // triggers another count fetch, which updates that same state.
                        if (!sendStates.containsKey(task.getActionExecutor())) {
                            SendTaskState state = new SendTaskState(task);
                            sendStates.put(key, state);
                        }
                        if (TextUtils.equals(key, "mobileVoiceSend")) {
                            sceneEditor.fetchVoiceTimes();
                        } else if (TextUtils.equals(key, "smsSend")) {
                            sceneEditor.fetchSmsTimes();
                        }
                    } else {
                        // Push tasks need no package count, so the list is shown immediately, once
                        // per push task in the loop.
                        view.updateTaskList(tasks);
                    }
                }
            }
        }
        if (needRefresh) {
            sceneEditor.fetchThirdInfo();
        } else {
            view.updateTaskList(tasks);
        }
    }

    /**
     * Maps service name keys to executors: the call service URL to "mobileVoiceSend" and the SMS
     * service URL to "smsSend". Other keys are ignored, and for a repeated key the later entry
     * wins.
     */
    public final void bindThirdInfo(List<SceneThirdInfoBean> data) {
        if (data != null && !data.isEmpty()) {
            for (SceneThirdInfoBean bean : data) {
                switch (bean.getNameKey()) {
                    case "personal_push_call_service":
                        thirdPartyUrls.put("mobileVoiceSend", bean.getUrl());
                        break;
                    case "personal_push_sms_service":
                        thirdPartyUrls.put("smsSend", bean.getUrl());
                        break;
                }
            }
        }
    }

    /**
     * Opens the editor matching the condition's entity type; a type not listed here does nothing.
     * pos and the editor's scene id are passed so the editor can return the edited condition.
     */
    public void openCondition(final SceneCondition sceneCondition, final int pos) {
        if (sceneCondition.getEntityType() == 3) {

            boolean showOccurUi = false;
            try {
                // The occurrence editor is chosen when the first expression is a list whose third
                // element is an Integer. For example, a first expression of three elements ending
                // in 5 qualifies, while one ending in "5" does not. A failed cast is printed and
                // falls back to the regular editor.
                if (sceneCondition.getExpr() != null && sceneCondition.getExpr().size() > 0) {
                    List<Object> expr = (List<Object>) sceneCondition.getExpr().get(0);
                    if (expr.size() > 2 && expr.get(2) instanceof Integer) {
                        showOccurUi = true;
                    }
                }

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            if (showOccurUi) {
                conditionService.openOccurCondition(activity, pos, sceneEditor.getScene().getId(), JSON.toJSONString(sceneCondition), true);
            } else {
                conditionService.openConditionEditor(activity, pos
                        , sceneEditor.getScene().getId(), JSON.toJSONString(sceneCondition), true);
            }

        } else if (sceneCondition.getEntityType() == 16) {
            conditionService.openConditionEditor(activity, pos, sceneEditor.getScene().getId(), JSON.toJSONString(sceneCondition), true);
        } else if (sceneCondition.getEntityType() == 6) {
            conditionService.openConditionWithBean(activity, pos
                    , sceneEditor.getScene().getId(), sceneCondition);
        } else if (sceneCondition.getEntityType() == 9) {
            // Type 9 opens a list of every condition sharing this entity id, not just the tapped
            // one.
            List<SceneCondition> list = sceneEditor.getConditionsByEntity(sceneCondition.getEntityId());
            conditionService.openEntityConditionList(activity, sceneCondition.getEntityId(), sceneEditor.getScene().getId(), JSON.toJSONString(list));

        } else if (sceneCondition.getEntityType() == 11) {
            conditionService.openEntityCondition(activity, sceneCondition.getEntityId(), sceneEditor.getScene().getId(), pos, JSON.toJSONString(sceneCondition));
        } else if (sceneCondition.getEntityType() == 7 || sceneCondition.getEntityType() == 1 ||
                sceneCondition.getEntityType() == 13) {
            // Device-backed types 7, 1 and 13 first fetch the device's condition operations
            // asynchronously, and nothing opens when the device is not cached.
            final DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(sceneCondition.getEntityId());
            if (deviceBean == null) {
                return;
            }
            LoadingHelper.showLoading(activity);
            TuyaHomeSdk.getSceneManagerInstance().getDeviceConditionOperationList(sceneCondition.getEntityId(), new ITuyaResultCallback<List<TaskListBean>>() {
                @Override
                public void onSuccess(List<TaskListBean> result) {
                    // Loading is hidden in both callbacks, so the spinner shown above always ends.
                    LoadingHelper.hideLoading();
                    Map<String, SchemaExt> schemaMaps = CurrentFamilyHolder.getSchemaExtMap
                            (TuyaHomeSdk.getDataInstance().getDeviceBean(sceneCondition.getEntityId()));
                    boolean isOnline = SceneDeviceUtil.checkOnline(schemaMaps, sceneCondition.getEntitySubIds());
                    boolean canWiFiControl = SceneDeviceUtil.checkWifiControl(schemaMaps, sceneCondition.getEntitySubIds());
                    boolean canE = CurrentFamilyHolder.checkExtendedControl(schemaMaps, sceneCondition.getEntitySubIds());
                    ConditionBeanWrapper conditionBeanWrapper = ConditionUtil.getConditionWrapper(result, sceneCondition, sceneCondition.getEntityId());
                    // No matching wrapper means the fetched operations do not cover this
                    // condition, and no editor opens.
                    if (conditionBeanWrapper == null) {
                        return;
                    }
                    // A "value" wrapper opens the numeric-value editor; any other type opens the
                    // enum editor with the online, Wi-Fi control and extended-control flags
                    // derived from the schema.
                    if (TextUtils.equals(conditionBeanWrapper.getType(), "value")) {
                        getConditionService(SceneRecommendPresenter.this).openValueCondition(getActivity(SceneRecommendPresenter.this), pos
                                , getSceneEditor(SceneRecommendPresenter.this).getScene().getId(), JSON.toJSONString(sceneCondition), true,
                                sceneCondition.getEntityId());

                    } else {
                        getConditionService(SceneRecommendPresenter.this).openEnumCondition(getActivity(SceneRecommendPresenter.this), pos
                                , getSceneEditor(SceneRecommendPresenter.this).getScene().getId(), JSON.toJSONString(sceneCondition),
                                sceneCondition.getEntityId(), isOnline, canWiFiControl, canE);
                    }

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    LoadingHelper.hideLoading();
                    ErrorHandler.showError(activity, errorCode, errorMessage);
                }
            });
        } else if (sceneCondition.getEntityType() == 10) {
            // Type 10 opens only on supported platforms; otherwise the user gets a not-supported
            // toast.
            if (CapabilityChecker.isSupported()) {
                conditionService.openConditionPage(activity, pos
                        , sceneEditor.getScene().getId(), JSON.toJSONString(sceneCondition));
            } else {
                ToastUtil2.showToast(activity, com.tuya.smart.scene.biz.ui.R.string.scene_android_not_support);
            }

        }

    }

    /**
     * updateTasks creates a state for every mobileVoiceSend or smsSend task before the count fetch
     * that leads here. A reply for an executor without a state is ignored.
     */
    public final void updatePackageStatus(List<SceneTask> tasks, MobileTimesCountBean bean, String executor) {
        SendTaskState state = sendStates.get(executor);
        if (state == null) {
            return;
        }
        SceneTask task = state.getTask();
        // A missing bean counts as status 0, which blocks saving in isAllSendReady until a later
        // reply brings status 1.
        state.setPackageStatus(bean == null ? 0 : bean.getPackageStatus());
        if (task != null) {
            List<String> desList = new ArrayList<>();
            String packageDesc = "";
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getPackageDesc())) {
                    packageDesc = bean.getPackageDesc();
                }
            }
            // The list always holds exactly one description, which is an empty string when the
            // bean lacks one.
            desList.add(packageDesc);
            if (task.getActionDisplayNew() == null) {
                task.setActionDisplayNew(new HashMap<String, List<String>>());
            }
            task.getActionDisplayNew().put("package_has_expired", desList);
            int position = -1;
            // Finds the first task with the same executor and replaces it with the state's task,
            // whose display map now carries the "package_has_expired" description. If no task
            // matches, the list is shown unchanged.
            for (SceneTask t : tasks) {
                if (t.getActionExecutor().equals(task.getActionExecutor())) {
                    position = tasks.indexOf(t);
                    break;
                }
            }
            if (position != -1) {
                tasks.set(position, task);
            }
        }
        view.updateTaskList(tasks);
    }
}
