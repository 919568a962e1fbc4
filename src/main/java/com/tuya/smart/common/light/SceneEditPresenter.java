/*
 * Drives a scene create and edit screen. It reads launch extras from the hosting activity's
 * intent, keeps the scene model (built by the subclass through createSceneModel) and the view in
 * step, and sends the user to condition, action and precondition pages through services looked up
 * by class name. The constructor registers the presenter on the SDK event bus, so the onEvent and
 * onEventMainThread handlers mark the scene as modified and push reloaded task or condition lists
 * to the view; onDestroy unregisters it. Saving goes through validateScene and
 * checkZigbeeBeforeSave to the model, and handleMessage turns result messages into toasts,
 * dialogs, statistics and finishWithResult.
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
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.business.SceneAction;
import com.tuya.smart.scene.base.event.AddSceneListEvent;
import com.tuya.smart.scene.base.event.AddSceneNoticeTaskEvent;
import com.tuya.smart.scene.base.event.SceneConditionRefreshEvent;
import com.tuya.smart.scene.base.event.SceneFaceConditionsGetEvent;
import com.tuya.smart.scene.base.event.SceneTaskRefreshEvent;
import com.tuya.smart.scene.base.event.UpdateEffectivePeriodEvent;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.edit.model.IBaseSceneModel;
import com.tuya.smart.scene.edit.view.ISceneEditView;
import com.tuya.smart.scene.precondition.api.PreconditionService;
import com.tuya.smart.scene.util.ConditionUtil;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.event.SceneModifyActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本类为场景修改和添加页面的presenter
 */
public abstract class SceneEditPresenter extends BasePresenter implements AddSceneListEvent, SceneModifyActionEvent,
        AddSceneNoticeTaskEvent, SceneConditionRefreshEvent, SceneTaskRefreshEvent, UpdateEffectivePeriodEvent, SceneFaceConditionsGetEvent {

    public ISceneEditView editView;

    public IBaseSceneModel model;

    public StatService statService;

    public Activity activity;

    /**
     * Set to true by the event handlers, the update methods, setSceneEnabled, setConditionType and
     * markModified, and never set back to false in this class; isSceneChanged ORs it with the
     * model's own flag and a name comparison.
     */
    public boolean sceneModified = false;

    /**
     * Read from the isAutoType extra with -1 as the default. The values 2 and 4 choose the
     * intent-driven task and condition paths in initFromIntent, and handleMessage checks the same
     * two values on the 1121 and 1122 results.
     */
    public int autoType;

    /**
     * True when the extra_isSmartCreate extra says so, when isAutoType is present, or when the
     * launching device is a Zigbee sub-device. It chooses between showing the bottom save control
     * and preloading scene data, and applySmartCreate copies it into the model.
     */
    public boolean isSmartCreate;

    /**
     * 用于创建Action 和 Condition 跳转的activity
     */
    public AbsSceneConditionService conditionService;
    public AbsSceneActionService actionService;


    /**
     * Built in the constructor around a wrapper of the presenter's handler; isConditionTypeAllowed
     * asks it which kinds of condition may be added.
     */
    public SceneCreateInteractor ruleHelper;

    /**
     * Set by initFromIntent, either from the launching device or, for a panel-bound scene in
     * SceneListPresenter2, from the first local task on a Zigbee sub-device; when true, addAction
     * sends meshId as the gwId extra.
     */
    public boolean isZigbeeSubDev;

    public boolean isRuleScene = false;

    public String meshId;

    public boolean isAllDevices;

    /**
     * Device ids from SceneManager; for a Zigbee sub-device in SceneCreatePresenter an empty or
     * null list is replaced by SceneDataHolder.sceneCache.
     */
    public List<String> devIdList;

    /**
     * Starts from the extra_exist_faceDetect extra in initFromIntent and is overwritten when a
     * 1120 message delivers the map of capabilities.
     */
    public boolean hasFaceDetect;

    public boolean hasDoorRecognition;


    public SceneEditPresenter(Activity activity, ISceneEditView editView) {
        super(activity);
        this.activity = activity;
        this.editView = editView;
        // The model is created first because the rest of the class reads it; createSceneModel runs
        // while the subclass is still being constructed, so its field initialisers have not run
        // yet and an implementation cannot rely on them.
        model = createSceneModel();
        // Each service is looked up by class name; the null checks in trackPageView, setSceneName
        // and setSceneSource treat statService as possibly absent.
        statService = (StatService) ServiceLocator.getInstance().findService(StatService.class.getName());
        conditionService = (AbsSceneConditionService) ServiceLocator.getInstance().findService(AbsSceneConditionService.class.getName());
        actionService = (AbsSceneActionService) ServiceLocator.getInstance().findService(AbsSceneActionService.class.getName());
        // Paired with the unregister call in onDestroy; without it the event handlers below never
        // fire.
        TuyaSdk.getEventBus().register(this);
        SceneHandlerWrapper handlerWrapper = new SceneHandlerWrapper(this.activity, mHandler);
        ruleHelper = new SceneCreateInteractor(handlerWrapper);
    }


    public abstract boolean isSceneEditable();


    /**
     * Called from this class's constructor, before the subclass constructor body runs.
     */
    public abstract IBaseSceneModel createSceneModel();


    public abstract void initViews();

    public void markModified() {
        sceneModified = true;
    }

    public boolean isZigbeeSubDev() {
        return isZigbeeSubDev;
    }

    public boolean hasFaceDetect() {
        return hasFaceDetect;
    }


    /**
     * The precondition page receives only the current scene id under extra_scene_id, with request
     * code 0.
     */
    public void launchPrecondition() {
        PreconditionService service = (PreconditionService) ServiceManager.getInstance().findService(PreconditionService.class.getName());
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", model.getSceneBean().getId());
        service.openPrecondition(activity, intent, 0);
    }


    /**
     * Builds one device condition from the intent extras and hands it to SceneManager; used by
     * initFromIntent when isAutoType is 4.
     */
    public void addConditionFromIntent() {
        editView.displaySceneImage(null, null, null);
        String devId = activity.getIntent().getStringExtra("devId");
        String dpId = activity.getIntent().getStringExtra("dpId");
        String dpValue = activity.getIntent().getStringExtra("dpValue");
        String operator = activity.getIntent().getStringExtra("operator");
        String exprDisplay = activity.getIntent().getStringExtra("exprDisplay");
        String entityType = activity.getIntent().getStringExtra("entityType");
        activity.getIntent().getStringExtra("extraInfo");

        // The rule type follows the dpValue text: "true" or "false" give a BoolRule, an all-digit
        // string gives a ValueRule, any other text an EnumRule, all keyed as "dp" plus the dp id.
        // For example dpId 3, dpValue 25 and operator less give a ValueRule on dp3 with "<" and
        // 25. An empty dpValue leaves the rule null.
        Rule rule = null;
        if (!TextUtils.isEmpty(dpValue)) {
            if (dpValue.equals("true")) {
                rule = BoolRule.newInstance("dp" + dpId, true);
            } else if (dpValue.equals("false")) {
                rule = BoolRule.newInstance("dp" + dpId, false);
            } else if (isNumeric(dpValue)) {
                // Greater-than is the default; only the operator values less and equal change it.
                String op = ">";
                if ("less".equals(operator)) {
                    op = "<";
                } else if ("equal".equals(operator)) {
                    op = "=";
                }
                // A digit string longer than int range makes parseInt throw NumberFormatException.
                rule = ValueRule.newInstance("dp" + dpId, op, Integer.parseInt(dpValue));
            } else {
                rule = EnumRule.newInstance("dp" + dpId, dpValue);
            }
        }

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // An id the local device cache does not know ends the method; the rule built above is
        // dropped and no condition is added.
        if (deviceBean == null) {
            return;
        }
        SceneCondition sceneCondition = SceneCondition.createDevCondition(deviceBean, dpId, rule);
        sceneCondition.setExprDisplay(exprDisplay);
        // Integer.parseInt throws NumberFormatException when the entityType extra is missing or
        // not a number.
        sceneCondition.setEntityType(Integer.parseInt(entityType));

        // A null first argument and index -1 go straight to SceneManager, and the statistics call
        // records the same -1 position.
        SceneManager.getInstance().addCondition(null, sceneCondition, -1);
        SceneStatTracker.onConditionAdded(-1, true);
    }

    /**
     * 处理从其它页面返回的条件和任务
     */
    @Override
    public void onEventMainThread(TaskChangedEvent event) {
        // Reloads both conditions and tasks from the model but redraws only the task list; when
        // the name field is still empty, a name is generated from the first condition and first
        // task.
        sceneModified = true;
        model.reloadConditions();
        model.reloadTasks();

        editView.updateTaskList(model.getTaskItems());
        if (TextUtils.isEmpty(editView.getSceneName())) {
            refreshSceneName();
        }
    }

    public void setSceneEnabled(boolean isEnabled) {
        sceneModified = true;
        model.setSceneEnabled(isEnabled);
    }


    /**
     * The pattern [0-9]* with matches() accepts only ASCII digits, with no sign or decimal point,
     * so "12" passes while "-5" and "1.5" fail and fall to the enum or text branch. An empty
     * string would match, but both callers test isEmpty first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public boolean hasDoorRecognition() {
        return hasDoorRecognition;
    }

    public boolean isWiFiPanelBound() {
        return model.getSceneBean().isBoundForWiFiPanel();
    }


    /**
     * Copies the flag that initFromIntent computes, so before that call it passes false.
     */
    public void applySmartCreate() {
        model.setSmartCreate(isSmartCreate);
    }

    /**
     * 记录页面访问情况
     */
    public final void trackPageView() {
        if (statService != null) {
            Map<String, String> params = new HashMap<>();
            String sourceType = activity.getIntent().getStringExtra("createSceneSourceType");
            String sourceStr = "";
            // The source is "smart" only when the scene is not panel-bound and no
            // createSceneSourceType extra was passed; in every other case it is "panel".
            if (!isPanelBound() && TextUtils.isEmpty(sourceType)) {
                sourceStr = "smart";
            } else {
                sourceStr = "panel";
            }
            params.put("source", sourceStr);
            // Smart creation and non-edit pages log one event id; edit pages log the other, both
            // with the same source parameter.
            if (isSmartCreate || !editView.isEditPage()) {
                statService.logEvent("8b4633269119ecbb7b1f4c873d97f08f", params);
            } else {
                statService.logEvent("3929ec701cad0860fa9bba25a08ac341", params);
            }

        }
    }

    public boolean isPanelBound() {
        return model.getSceneBean().isBoundForPanel();
    }


    public void setRuleScene(boolean isRuleScene) {
        this.isRuleScene = isRuleScene;
    }


    public void saveScene() {
        model.saveScene();
    }


    public boolean validateScene() {
        // Checks run in order and stop at the first failure: a non-empty name that
        // AccountValidator accepts, then at least one task, then, only for match type 2, that
        // ConditionUtil accepts the conditions. Each failure shows a dialog or toast and returns
        // false.
        String sceneName = editView.getSceneName();
        if (TextUtils.isEmpty(sceneName) || AccountValidator.isInvalidName(sceneName)) {
            editView.showEditNameDialog(activity instanceof ManualAddActivity);
            return false;
        }

        //check actions
        List<SceneTask> sceneTasks = model.getTasks();

        if (sceneTasks == null || sceneTasks.isEmpty()) {
            // The view's click flag is reset on each failing task or condition check, so the user
            // can press save again.
            editView.setHasClickOnce(false);
            editView.showAttentionToast(activity.getString(R.string.actions_not_empty));
            return false;
        }

        List<SceneCondition> sceneConditions = model.getConditions();
        // This local autoType is the scene's match type and hides the field of the same name for
        // the rest of the method.
        int autoType = model.getSceneBean().getMatchType();
        boolean required = (autoType == 2);
        if (required) {
            if (ConditionUtil.isNotSupportAndCondition(sceneConditions)) {
                editView.setHasClickOnce(false);
                editView.showAttentionToast(activity.getString(R.string.ty_scene_not_support_and_multi_condition));
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    public void initFromIntent() {

        // Two branches keyed on isAutoType. When it is present the scene is filled from intent
        // extras; otherwise Zigbee, panel and tip state is derived from the launching device and
        // the loaded scene. Both branches then choose save control or preload, read the face and
        // door extras and log the page view.
        autoType = activity.getIntent().getIntExtra("isAutoType", -1);
        isSmartCreate = activity.getIntent().getBooleanExtra("extra_isSmartCreate", false);
        if (autoType != -1) {
            isSmartCreate = true;
            // Posting to the handler runs the model edit after the current message finishes, once
            // initialisation has returned; values other than 2 and 4 do nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int type = autoType;
                    switch (type) {
                        case 2:
                            saveActionTaskFromIntent();
                            break;
                        case 4:
                            addConditionFromIntent();
                            break;
                    }
                }
            });


        } else {
            String deviceId = activity.getIntent().getStringExtra("devId");
            isAllDevices = activity.getIntent().getBooleanExtra("create_scene_is_all_devices", false);
            // An unknown or missing device id gives a null bean, which leaves the Zigbee fields
            // unchanged.
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
            if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                meshId = deviceBean.getMeshId();
                isZigbeeSubDev = true;
                isSmartCreate = true;
            }
            boolean isModelLinkage = false;
            // Only SceneListPresenter2 inspects an existing scene: for a panel-bound scene the
            // first task on a Zigbee sub-device that is a local task sets the Zigbee flag and mesh
            // id, then the loop stops.
            if (this instanceof SceneListPresenter2 && model.getSceneBean() != null) {
                boolean isPanelBound = model.getSceneBean().isBoundForPanel();
                isModelLinkage = model.getSceneBean().isLocalLinkage();
                if (isPanelBound) {
                    for (SceneTask sceneTask : model.getTasks()) {
                        String entityId = sceneTask.getEntityId();
                        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(entityId);
                        if (bean != null && bean.isZigBeeSubDev() && SceneDeviceUtil.isLocalTask(sceneTask)) {
                            isZigbeeSubDev = true;
                            meshId = bean.getMeshId();
                            break;
                        }
                    }
                }

            }

            devIdList = SceneManager.getInstance().getDevIds();
            // The SceneDataHolder cache fallback applies only in SceneCreatePresenter and only
            // when SceneManager returned no ids.
            if (isZigbeeSubDev && (devIdList == null || devIdList.isEmpty())) {
                if (this instanceof SceneCreatePresenter) {
                    devIdList = SceneDataHolder.sceneCache;
                }

            }

            if (null != model.getSceneBean()) {
                editView.displaySceneImage(model.getSceneBean().getCoverColor(), model.getSceneBean().getCoverIcon(), model.getSceneBean().getBackground());
            }
            String sourceType = activity.getIntent().getStringExtra("createSceneSourceType");
            // The Zigbee condition option is hidden when any of the three holds: Zigbee
            // sub-device, panel-bound scene, or an explicit source type.
            if (isZigbeeSubDev || isPanelBound() || !TextUtils.isEmpty(sourceType)) {
                editView.hideZigeeCondition();
            }
            boolean isCreateScene = TextUtils.equals(sourceType, "createScene");
            boolean hasManualAdded = false;
            // A panel-bound scene whose panel type is not 1 counts as manually added; that, or a
            // createScene source, shows the manual tips.
            if (isPanelBound() && model.getSceneBean().getPanelType() != 1) {
                hasManualAdded = true;
            }
            if (isCreateScene || hasManualAdded) {
                editView.showManualTips();
            }
            if (isModelLinkage) {
                editView.showSmartTips();
            }

        }
        // handleMessage answers 1131 and 1132 with the view's preload success and failure
        // callbacks.
        if (isSmartCreate) {
            editView.showBottomSave();
        } else {
            model.preloadSceneData();
        }
        hasFaceDetect = activity.getIntent().getBooleanExtra("extra_exist_faceDetect", false);
        hasDoorRecognition = activity.getIntent().getBooleanExtra("extra_exist_doorreconition", false);
        trackPageView();
    }

    public void selectConditionType(final int conditionType) {
        // Type 99 opens no page: a bare condition with entity type 99 replaces the current scene's
        // whole condition list. Every other type opens the condition list page for the current
        // scene id.
        if (conditionType == 99) {
            SceneCondition sceneCondition = new SceneCondition();
            sceneCondition.setEntityType(99);
            List conditions = new ArrayList<SceneCondition>();
            conditions.add(sceneCondition);
            SceneManager.getInstance().getCurrentScene().setConditions(conditions);
            SceneStatTracker.onConditionAdded(-1, false);
        } else {
            SceneRouter.getInstance().openConditionList(activity, conditionType, model.getSceneBean().getId());
        }
    }

    public boolean isSmartCreate() {
        return isSmartCreate;
    }

    public boolean isSceneChanged() {
        // Compared with equals on the view's text, so getSceneName must not return null; any of
        // the three signals counts as a change.
        boolean nameChanged = !editView.getSceneName().equals(model.getSceneName());
        return nameChanged || model.isModified() || sceneModified;
    }

    public void setSceneName(String sceneName) {
        if (statService != null) {
            statService.logSimpleEvent("7459a8c7154929a2c2b94352b0720fc6");
        }
        model.setSceneName(sceneName);
    }

    public void addAction() {
        // Maps each task's entity id to the data-point keys of its executorProperty, so the action
        // list page receives them as taskDevDp. Tasks on the same device merge: two tasks on
        // device A with keys 1 and 2 give {A: [1, 2]}. A task without executorProperty still
        // stores an empty list, so the map is attached whenever any task exists.
        HashMap<String, List<String>> taskDevDp = new HashMap<>();
        List<SceneTask> tasks = model.getTasks();
        if (tasks != null) {
            for (SceneTask task : tasks) {
                List<String> dpIds = taskDevDp.get(task.getEntityId());
                Map<String, Object> executorProperty = task.getExecutorProperty();
                if (dpIds == null) {
                    dpIds = new ArrayList<>();
                }
                if (executorProperty != null) {
                    dpIds.addAll(executorProperty.keySet());
                }
                taskDevDp.put(task.getEntityId(), dpIds);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", model.getSceneBean().getId());
        // For a Zigbee sub-device scene the action list receives the mesh id found in
        // initFromIntent as the gateway id.
        if (isZigbeeSubDev) {
            intent.putExtra("isRNZigbee", true);
            intent.putExtra("gwId", meshId);
        }
        if (!taskDevDp.isEmpty()) {
            intent.putExtra("taskDevDp", taskDevDp);
        }
        if (isAllDevices) {
            intent.putExtra("create_scene_is_all_devices", true);
        }
        intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
        intent.putExtra("boundedPanel", isPanelBound());
        intent.putExtra("panelType", model.getSceneBean().getPanelType());
        actionService.openActionList(activity, intent);
    }

    /**
     * 场景名称为空时，用第一个条件和第一个任务生成名称
     */
    public final void refreshSceneName() {
        // Nothing happens unless both the condition and task lists have at least one item; the
        // first items are cast to SceneCondition and SceneTask.
        if (model.getConditionItems() != null && !model.getConditionItems().isEmpty()
                && model.getTaskItems() != null && !model.getTaskItems().isEmpty()) {
            editView.showSceneName(SceneDeviceUtil.buildSceneName(activity, (SceneCondition) model.getConditionItems().get(0),
                    (SceneTask) model.getTaskItems().get(0)));
        }
    }

    @Override
    public void onEvent(NoticeTaskEventModel event) {
        // Redraws the task list from the model's current items without asking it to reload first,
        // unlike the task-changed handler.
        sceneModified = true;
        editView.updateTaskList(model.getTaskItems());
    }

    /**
     * 选择条件的详情
     */
    public void openConditionDetail(final SceneCondition condition, final int position) {
        // Chooses the editor by entity type and passes the condition, mostly as JSON. For type 3
        // the first expression entry is inspected: when it is a list whose third element is an
        // Integer, the security editor is used. Any exception during that check leaves the
        // ordinary editor in place; types not listed open nothing.
        if (condition.getEntityType() == 3) {
            boolean isSecurity = false;
            List expr = condition.getExpr();
            try {
                if (expr != null && expr.size() > 0) {
                    List exp = (List) expr.get(0);
                    if (exp.size() > 2 && exp.get(2) instanceof Integer) {
                        isSecurity = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSecurity) {
                conditionService.editSecurityCondition(activity, position, model.getSceneBean().getId(), JSON.toJSONString(condition), true);
            } else {
                conditionService.editCondition(activity, position, model.getSceneBean().getId(), JSON.toJSONString(condition), true);
            }
        } else if (condition.getEntityType() == 16) {
            conditionService.editCondition(activity, position, model.getSceneBean().getId(), JSON.toJSONString(condition), true);
        } else if (condition.getEntityType() == 6) {
            conditionService.editConditionBean(activity, position, model.getSceneBean().getId(), condition);
        } else if (condition.getEntityType() == 9) {
            // Type 9 edits every condition sharing the entity id at once, so the clicked position
            // is not passed.
            List<SceneCondition> taskList = model.getConditionsByEntityId(condition.getEntityId());
            conditionService.editEntityConditions(activity, condition.getEntityId(), model.getSceneBean().getId(), JSON.toJSONString(taskList));
        } else if (condition.getEntityType() == 11) {
            conditionService.editEntityCondition(activity, condition.getEntityId(), model.getSceneBean().getId(), position, JSON.toJSONString(condition));
        } else if (condition.getEntityType() == 7 || condition.getEntityType() == 1 || condition.getEntityType() == 13) {
            final int finalPosition = position;


            // Types 7, 1 and 13 need the device's condition operation list from the cloud first. A
            // device missing from the local cache ends the method before the loading indicator is
            // shown, and both callbacks hide it again.
            if (null == TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId())) {
                return;
            }

            LoadingHelper.show(activity);
            TuyaHomeSdk.getSceneManagerInstance().getDeviceConditionOperationList(condition.getEntityId(), new ITuyaResultCallback<List<TaskListBean>>() {
                @Override
                public void onSuccess(List<TaskListBean> result) {
                    LoadingHelper.hide();
                    Map<String, SchemaExt> schemaMap = SceneDeviceUtil.getSchemaMap(TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId()));
                    boolean isSupportedHSB = SchemaUtil.isHsbSupported(schemaMap, condition.getEntitySubIds());
                    boolean isSupportedTemp = SchemaUtil.isTempSupported(schemaMap, condition.getEntitySubIds());
                    boolean isSupportedBrightness = SceneDeviceUtil.isBrightnessSupported(schemaMap, condition.getEntitySubIds());
                    ConditionBeanWrapper beanWrapper = ConditionUtil.getConditionWrapper(result, condition, condition.getEntityId());
                    // When no wrapper matches the condition the callback returns without opening a
                    // page; a wrapper type of "value" opens the value editor, any other type the
                    // device editor with HSB, temperature and brightness support read from the
                    // device schema.
                    if (null == beanWrapper) {
                        return;
                    }
                    if (TextUtils.equals(beanWrapper.getType(), "value")) {
                        conditionService.editValueCondition(activity, finalPosition, model.getSceneBean().getId(), JSON.toJSONString(condition), true, condition.getEntityId());
                    } else {
                        conditionService.editDeviceCondition(activity, finalPosition, model.getSceneBean().getId(), JSON.toJSONString(condition), condition.getEntityId(), isSupportedHSB, isSupportedTemp, isSupportedBrightness);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    LoadingHelper.hide();
                    // A failed request resets the view's click flag and passes the error code and
                    // message to ErrorHandler.
                    editView.setHasClickOnce(false);
                    ErrorHandler.handle(activity, errorCode, errorMessage);
                }
            });

        } else if (condition.getEntityType() == 10) {
            // Type 10 opens the data-point editor only when CapabilityChecker reports support;
            // otherwise a short toast is shown.
            if (CapabilityChecker.isSupported()) {

                conditionService.editDpCondition(activity, position, model.getSceneBean().getId(), JSON.toJSONString(condition));
            } else {
                ToastUtil2.showShortToast(activity, R.string.scene_android_not_support);
            }
        }
    }

    public boolean isConditionTypeAllowed(int taskType) {
        // taskType 0 asks ruleHelper about manual conditions; any other value asks about automatic
        // ones.
        if (taskType == 0) {
            return ruleHelper.allowsManualCondition();
        } else {
            return ruleHelper.allowsAutoCondition();
        }
    }


    public final void finishWithResult(SmartSceneBean bean, int type) {
        // Clears the device cache and returns RESULT_OK with the type code and bean. handleMessage
        // passes 1 with null after 1102, 3 with the saved scene after 1106, and 2 with the deleted
        // scene after 1104.
        DeviceCacheManager.clear();
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("SmartSceneBean", bean);
        activity.setResult(Activity.RESULT_OK, intent);
        editView.finishActivity();
    }

    public void setConditionType(int type) {
        sceneModified = true;
        // The model and the view receive the same type value, and the scene is marked modified.
        model.setConditionType(type);
        editView.updateConditionType(type);
    }


    public void openRuleAction(String actionExecutor) {
        // In a rule scene a ruleEnable request opens the ruleTrigger page; the page also receives
        // the current tasks, source type, panel type and panel binding.
        if (isRuleScene && TextUtils.equals(actionExecutor, "ruleEnable")) {
            // 处理规则场景类型
            actionExecutor = "ruleTrigger";
        }
        SceneRouter.getInstance()
                .openActionPage(
                        activity,
                        actionExecutor,
                        model.getSceneBean().getId(),
                        false,
                        model.getTasks(),
                        activity.getIntent().getStringExtra("createSceneSourceType"),
                        model.getSceneBean().getPanelType(), isPanelBound());
    }

    @Override
    public void onEvent(EffectivePeriodEventModel event) {
        sceneModified = true;
        // Only the effective-period display is refreshed; no list is redrawn.
        editView.updateEffectivePeriod();
    }

    /**
     * 埋点统计
     */
    public void setSceneSource(String source) {
        if (statService != null) {
            // The statistics event is logged only when the service was found; the source is stored
            // on the model either way.
            statService.logSimpleEvent("234cd330202851f8115d740f5df0423b");
        }
        model.setSceneSource(source);
    }


    @Override
    public void onEvent(TaskRefreshEventModel event) {
        // Redraws the task list from the model's current items, like the notice task handler.
        sceneModified = true;
        editView.updateTaskList(model.getTaskItems());
    }


    public void updateTask(SceneTask task, int position) {
        // The model is updated before the view so the redraw shows the replaced task at its
        // position.
        model.updateTask(task, position);
        editView.updateTaskList(model.getTaskItems());
        sceneModified = true;
    }

    public void updateCondition(SceneCondition condition, int position) {
        // The model is updated before the view so the redraw shows the replaced condition at its
        // position.
        model.updateCondition(condition, position);
        editView.updateConditionList(model.getConditionItems());
        sceneModified = true;
    }

    @Override
    public void onEvent(SceneListEventModel event) {

    }

    @Override
    public void onEvent(ConditionRefreshEventModel event) {
        // Reloads conditions only and redraws the condition list; an empty name field is filled
        // from the first condition and first task.
        sceneModified = true;
        model.reloadConditions();
        editView.updateConditionList(model.getConditionItems());
        if (TextUtils.isEmpty(editView.getSceneName())) {
            refreshSceneName();
        }
    }


    @Override
    public void onEvent(FaceConditionsEventModel event) {
        event.getResult();
        throw null;
    }

    /**
     * 跳转到自定义任务页面的添加或修改
     */
    public void executeTaskAction(SceneTask task, int position, int taskTempId) {
        // Chooses the editor page from the task's actionExecutor. Executors that start with "rule"
        // receive the subset of tasks of the same kind: ruleTrigger tasks, ruleLightTrigger tasks,
        // or for any other rule executor all ruleEnable and ruleDisable tasks together. Unmatched
        // executors open nothing.
        String actionExecutor = task.getActionExecutor();
        // 属于规则任务
        if (!TextUtils.isEmpty(actionExecutor) && actionExecutor.startsWith("rule")) {
            // The task list is iterated without a null check, so the model must return a list
            // whenever a rule task is edited.
            List<SceneTask> tasks = model.getTasks();
            ArrayList<SceneTask> filterTasks = new ArrayList<>();
            if (TextUtils.equals(actionExecutor, "ruleTrigger")) {
                for (SceneTask t : tasks) {
                    if (!TextUtils.isEmpty(t.getActionExecutor()) && t.getActionExecutor().equals("ruleTrigger")) {
                        filterTasks.add(t);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", task.getEntityId());
                intent.putExtra("scenes", filterTasks);
                intent.putExtra("extra_scene_id", model.getSceneBean().getId());
                actionService.openRuleTrigger(activity, intent);
            } else if (TextUtils.equals(actionExecutor, "ruleLightTrigger")) {
                for (SceneTask t : tasks) {
                    if (!TextUtils.isEmpty(t.getActionExecutor()) && t.getActionExecutor().equals("ruleLightTrigger")) {
                        filterTasks.add(t);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", task.getEntityId());
                intent.putExtra("scenes", filterTasks);
                intent.putExtra("extra_scene_id", model.getSceneBean().getId());
                actionService.openLightRuleTrigger(activity, intent);
            } else {
                for (SceneTask t : tasks) {
                    if (!TextUtils.isEmpty(t.getActionExecutor())
                            && (t.getActionExecutor().equals("ruleEnable")
                            || t.getActionExecutor().equals("ruleDisable"))) {
                        filterTasks.add(t);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", task.getEntityId());
                intent.putExtra("scenes", filterTasks);
                intent.putExtra("extra_scene_id", model.getSceneBean().getId());
                actionService.openRuleSwitch(activity, intent);
            }

        } else if (TextUtils.equals(actionExecutor, "appPushTrigger") || TextUtils.equals(actionExecutor, "mobileVoiceSend") || TextUtils.equals(actionExecutor, "smsSend")) {
            // All three notice executors open the same notice page with only the scene id.
            Intent intent = new Intent();
            intent.putExtra("extra_scene_id", model.getSceneBean().getId());
            actionService.openNotice(activity, intent);
        } else if (TextUtils.equals(actionExecutor, "delay")) {
            // The delay page needs the temporary task id as well as the scene id to find the task
            // it edits.
            Intent intent = new Intent();
            intent.putExtra("extra_scene_id", model.getSceneBean().getId());
            intent.putExtra("extra_task_temp_id", taskTempId);
            actionService.openDelay(activity, intent);
        } else if (TextUtils.equals(actionExecutor, "irIssueVii")) {
            AbsPanelCallerService panelCallerService = (AbsPanelCallerService) ServiceManager.getInstance()
                    .findService(AbsPanelCallerService.class.getName());
            String devId = task.getEntityId();
            DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (bean != null) {
                // Serialising and re-parsing the cached bean gives a separate DeviceBean, so the
                // UI id set below is written on the new object handed to the panel.
                String jsonSt = JSON.toJSONString(bean);
                DeviceBean deviceBean = JSON.parseObject(jsonSt, DeviceBean.class);
                String uiid = task.getUiid();
                if (!TextUtils.isEmpty(uiid)) {
                    try {
                        // A uiid of {"id":"p","android_online":"q"} sets the UI to p_q; a parse or
                        // cast failure is printed and the copied UI info is kept.
                        JSONObject jsonObject = JSON.parseObject(uiid);
                        String id = (String) jsonObject.get("id");
                        String androidOnline = (String) jsonObject.get("android_online");
                        deviceBean.getProductBean().getUiInfo().setUi(id + "_" + androidOnline);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (panelCallerService != null) {
                    Bundle bundle = new Bundle();
                    // Each extraProperty entry becomes a string extra through String.valueOf; the
                    // executor properties as JSON and the temporary task id under taskPosition are
                    // added after them.
                    Iterator it = task.getExtraProperty().entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        bundle.putString((String) entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    bundle.putString("executorProperty", JSON.toJSONString(task.getExecutorProperty()));
                    bundle.putInt("taskPosition", taskTempId);
                    panelCallerService.goPanel(activity, deviceBean, null, bundle);
                }
            }
        } else if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
            Intent intent = new Intent();
            // The entity id is parsed as a long group id, so a non-numeric id throws
            // NumberFormatException; an unknown group returns without opening anything.
            GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
            if (groupBean == null) {
                return;
            }
            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
            // Picks the last device whose product id equals the group's, or the first device when
            // none matches. For a group with product p2 and devices A(p1), B(p2), C(p2), the devId
            // extra is C's id.
            if (deviceBeans != null && !deviceBeans.isEmpty()) {
                DeviceBean b = deviceBeans.get(0);
                for (DeviceBean deviceBean : deviceBeans) {
                    if (TextUtils.equals(groupBean.getProductId(), deviceBean.getProductId())) {
                        b = deviceBean;
                    }
                }
                intent.putExtra("devId", b.getDevId());
            }

            intent.putExtra("extra_task_data", JSON.toJSONString(task));
            intent.putExtra("extra_scene_id", model.getSceneBean().getId());
            intent.putExtra("extra_task_temp_id", taskTempId);
            intent.putExtra("extra_group_id", Long.valueOf(task.getEntityId()));
            intent.putExtra("extra_is_group", true);
            intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
            // boundedPanel is true when the scene is bound to either kind of panel.
            intent.putExtra("boundedPanel", model.getSceneBean().isBoundForPanel() || model.getSceneBean().isBoundForWiFiPanel());
            intent.putExtra("panelType", model.getSceneBean().getPanelType());
            actionService.openDeviceTask(activity, intent);
        } else if (TextUtils.equals(task.getActionExecutor(), "dpIssue")
                || TextUtils.equals(task.getActionExecutor(), "toggle")
                || TextUtils.equals(task.getActionExecutor(), "dpStep")) {
            Intent intent = new Intent();
            DeviceBean b = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
            // Device tasks need the device in the local cache; otherwise no page opens.
            if (null == b) {
                return;
            }
            intent.putExtra("devId", task.getEntityId());
            intent.putExtra("extra_task_data", JSON.toJSONString(task));
            intent.putExtra("extra_scene_id", model.getSceneBean().getId());
            intent.putExtra("extra_task_temp_id", taskTempId);
            if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())) {
                intent.putExtra("extra_group_id", Long.valueOf(task.getEntityId()));
                intent.putExtra("extra_is_group", true);
            }
            intent.putExtra("boundedPanel", model.getSceneBean().isBoundForPanel() || model.getSceneBean().isBoundForWiFiPanel());
            intent.putExtra("boundForPanel", model.getSceneBean().isBoundForPanel());
            intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
            intent.putExtra("panelType", model.getSceneBean().getPanelType());
            actionService.openDeviceTask(activity, intent);
        }
    }


    /**
     * 处理不同异步执行回调后的UI变化
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The bean is read before the switch so the failure branches can report the current
        // model's scene id. Every handled code returns true; unknown codes go to BasePresenter.
        SmartSceneBean bean = model.getSceneBean();
        switch (msg.what) {
            case 1131:
                editView.preloadSceneDataSuccess();
                break;
            case 1132: {
                Result result = (Result) msg.obj;
                editView.preloadSceneDataFailed(result.getError());
            }
            break;
            case 1102: {
                // The Result holds the saved SceneBean, which is cached in SceneManager's scene
                // map. For statistics the scene counts as manual when it has no conditions or
                // exactly one condition of entity type 99.
                SceneBean scene = (SceneBean) ((Result) msg.obj).getObj();
                SceneManager.getInstance().getSceneMap().put(scene.getId(), new SmartSceneBean(scene));
                List<SceneCondition> conditions = scene.getConditions();
                if (conditions != null && !conditions.isEmpty()) {
                    if (conditions.size() == 1 && conditions.get(0).getEntityType() == 99) {
                        SceneStatTracker.setManualScene(true);
                    } else {
                        SceneStatTracker.setManualScene(false);
                    }
                } else {
                    SceneStatTracker.setManualScene(true);
                }
                SceneStatTracker.onSceneAdded();
                SceneStatTracker.refreshSceneList();
                new SceneRecommendHelper().reportSaveResult(activity, true);

                new SceneRecommendHelper().reportSceneAction(activity, SceneAction.ADD.getAction(), true, scene.getId(), hasConditions(scene) ? "automation" : "manual");
                // A smart-created scene that has conditions but is not enabled in the model shows
                // the enable dialog instead of finishing; otherwise a success toast and
                // finishWithResult(null, 1) follow.
                if (isSmartCreate && hasConditions(scene) && !model.isSceneEnabled()) {
                    editView.showEnableDialog(scene.getId());
                } else {
                    SceneToast.show(activity, activity.getString(R.string.save_success), ToastIcon.RIGHT);
                    SceneStatTracker.onSaveSuccess(ServiceLocator.getContext());
                    finishWithResult(null, 1);
                }
            }
            break;
            case 1103: {
                // A failed save result is reported only for Zigbee sub-device scenes, while the
                // action failure is reported whenever the model has a bean; the error text is
                // shown in a confirm dialog.
                if (isZigbeeSubDev) {
                    new SceneRecommendHelper().reportSaveResult(activity, false);
                }
                if (null != bean) {
                    new SceneRecommendHelper().reportSceneAction(activity, SceneAction.ADD.getAction(), false, bean.getId(), bean.isSmartScene() ? "automation" : "manual");
                }
                Result result = (Result) msg.obj;
                editView.setHasClickOnce(false);
                FamilyDialogUtils.showConfirmDialog(activity, "", result.getError());
            }
            break;
            case 1106: {
                SceneToast.show(activity, activity.getString(R.string.save_success), ToastIcon.RIGHT);
                // The Result holds the updated SmartSceneBean, which replaces the cached entry,
                // goes through the same manual-scene check as 1102, and is returned with type 3.
                SmartSceneBean scene = (SmartSceneBean) ((Result) msg.obj).getObj();
                SceneManager.getInstance().getSceneMap().put(scene.getId(), scene);
                List<SceneCondition> conditions = scene.conditions;
                if (conditions != null && !conditions.isEmpty()) {
                    if (conditions.size() == 1 && conditions.get(0).getEntityType() == 99) {
                        SceneStatTracker.setManualScene(true);
                    } else {
                        SceneStatTracker.setManualScene(false);
                    }
                } else {
                    SceneStatTracker.setManualScene(true);
                }
                new SceneRecommendHelper().reportSceneAction(activity, SceneAction.UPDATE.getAction(), true, scene.getId(), scene.isSmartScene() ? "automation" : "manual");
                new SceneRecommendHelper().onSceneUpdated(activity, scene.getId());

                finishWithResult(scene, 3);
            }

            break;
            case 1107: {
                Result result = (Result) msg.obj;
                if (null != bean) {
                    new SceneRecommendHelper().reportSceneAction(activity, SceneAction.UPDATE.getAction(), false, bean.getId(), bean.isSmartScene() ? "automation" : "manual");
                }
                editView.setHasClickOnce(false);
                editView.showAttentionToast(result.getError());
            }
            break;
            case 1104:
                SceneToast.show(activity, activity.getString(R.string.ty_del_scene_succ), ToastIcon.RIGHT);
                // The Result holds the deleted scene, which is reported and returned with type 2.
                SmartSceneBean delScene = (SmartSceneBean) ((Result) msg.obj).getObj();

                new SceneRecommendHelper().reportSceneAction(activity, SceneAction.DELETE.getAction(), true, delScene.getId(), delScene.isSmartScene() ? "automation" : "manual");
                new SceneRecommendHelper().onSceneDeleted(activity, delScene.getId());
                finishWithResult(delScene, 2);
                break;
            case 1105: {
                if (null != bean) {
                    // A failed delete only reports and toasts the error; the screen stays open.
                    new SceneRecommendHelper().reportSceneAction(activity, SceneAction.DELETE.getAction(), false, bean.getId(), bean.isSmartScene() ? "automation" : "manual");
                }
                Result result = (Result) msg.obj;
                editView.showAttentionToast(result.getError());
            }
            break;

            case 1108: {
                // 1108 and 1109 pass the Result's map to hideZigbeeView, while 1110 and 1111 pass
                // it to hideZigbeeViewDelete.
                Map zigMap = (Map) ((Result) msg.obj).getObj();
                editView.hideZigbeeView(zigMap);
                break;
            }

            case 1109: {
                Map zigMap = (Map) ((Result) msg.obj).getObj();
                editView.hideZigbeeView(zigMap);
                break;
            }

            case 1110: {

                Map zigMap = (Map) ((Result) msg.obj).getObj();
                editView.hideZigbeeViewDelete(zigMap);
                break;
            }

            case 1111: {

                Map zigMap = (Map) ((Result) msg.obj).getObj();
                editView.hideZigbeeViewDelete(zigMap);
                break;
            }

            case 1112: {
                editView.hideLoadingDialog();
                // Hides the loading dialog and posts a SceneRefreshEvent with 30 and an empty
                // condition list on the SDK bus.
                TuyaSdk.getEventBus().post(new SceneRefreshEvent(30, new ArrayList<SceneCondition>()));
                break;
            }

            case 1120: {
                //获取人像功能是否支持
                Map map = (Map) ((Result) msg.obj).getObj();
                // Both boxed values are unboxed into primitive fields, so a map lacking either key
                // throws NullPointerException.
                Boolean appFaceDetect = (Boolean) map.get("extra_exist_faceDetect");
                Boolean appDoorRecognition = (Boolean) map.get("extra_exist_doorreconition");
                hasFaceDetect = appFaceDetect;
                hasDoorRecognition = appDoorRecognition;
                break;
            }

            case 1121: {
                String voiceJshId = (String) ((Result) msg.obj).getObj();
                DeviceCacheManager.clear();
                // The scene id from the Result is reported as created only for intent-driven
                // creation, autoType 2 or 4.
                if (autoType == 2 || autoType == 4) {
                    new SceneRecommendHelper().onSceneCreated(activity, voiceJshId);
                }
                break;
            }

            case 1122: {
                Result result = (Result) msg.obj;
                DeviceCacheManager.clear();
                ErrorHandler.handle(activity, result.getErrorCode(), result.getError());
                // On failure the error is shown, and for intent-driven creation the model's scene
                // id is still reported when it is non-empty.
                if (autoType == 2 || autoType == 4) {
                    SmartSceneBean smartSceneBean = model.getSceneBean();
                    if (smartSceneBean != null && !TextUtils.isEmpty(smartSceneBean.getId())) {
                        new SceneRecommendHelper().onSceneCreated(activity, smartSceneBean.getId());
                    }
                }
            }
            break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in the constructor; the model is then cast to BaseModel,
        // so createSceneModel must return a BaseModel subclass.
        TuyaSdk.getEventBus().unregister(this);
        ((BaseModel) model).onDestroy();
    }

    public final boolean hasConditions(SceneBean scene) {
        // A null or empty condition list both count as having no conditions.
        return scene.getConditions() != null && !scene.getConditions().isEmpty();
    }

    public void checkZigbeeBeforeSave() {
        // Recommended scenes skip every check and save through saveRecommendedScene.
        if (model.getSceneBean().isRecommended()) {
            model.saveRecommendedScene();
            return;
        }
        boolean hasValidZigbeeTask = false;
        List<SceneTask> zigbeeTask = model.getTasksForSave();

        SmartSceneBean bean = model.getSceneBean();
        // Only scenes without local linkage whose conditions pass ConditionChecker look for Zigbee
        // tasks. The first task on a Zigbee sub-device that is a local task and has a mesh id
        // decides: offline shows a dialog and stops the save, online ends the loop.
        if (!bean.isLocalLinkage() && ConditionChecker.getInstance().check(bean.getConditions())) {
            for (SceneTask task : zigbeeTask) {
                String entityId = task.getEntityId();
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(entityId);
                if (deviceBean != null && deviceBean.isZigBeeSubDev() && SceneDeviceUtil.isLocalTask(task) && !TextUtils.isEmpty(deviceBean.getMeshId())) {
                    hasValidZigbeeTask = true;
                    if (!deviceBean.getIsOnline()) {
                        FamilyDialogUtils.showConfirmDialog(activity, "", activity.getString(com.tuya.smart.scene.biz.api.R.string.scene_zigbee_offline));
                        return;
                    }
                    break;
                }
            }
        }

        // With such a task the view shows Zigbee validation and the model validates the tasks
        // instead of saving; otherwise the scene is saved directly.
        if (hasValidZigbeeTask) {
            editView.showDeleteZigbeeValidateView();
            model.validateZigbeeTasks(zigbeeTask);
        } else {
            model.saveScene();
        }
    }


    public final void saveActionTaskFromIntent() {
        // Creates one data-point task from intent extras with the same value typing as
        // addConditionFromIntent: true and false become booleans, digit strings integers, other
        // text stays a string. An empty dpValue gives an empty dps map.
        editView.displaySceneImage(null, null, null);
        String devId = activity.getIntent().getStringExtra("devId");
        String dpId = activity.getIntent().getStringExtra("dpId");
        String dpValue = activity.getIntent().getStringExtra("dpValue");
        String actionDisplay = activity.getIntent().getStringExtra("actionDisplay");
        activity.getIntent().getStringExtra("actionExcutor");
        Map<String, Object> dps = new HashMap<>();
        if (!TextUtils.isEmpty(dpValue)) {
            if (dpValue.equals("true")) {
                dps.put(dpId, true);
            } else if (dpValue.equals("false")) {
                dps.put(dpId, false);
            } else if (isNumeric(dpValue)) {
                dps.put(dpId, Integer.parseInt(dpValue));
            } else {
                dps.put(dpId, dpValue);
            }
        }

        SceneTask task = TuyaHomeSdk.getSceneManagerInstance().createDpTask(devId, dps);
        Map<String, List<String>> actionDisplayNew = new HashMap<>();
        List<String> actionDisplays = new ArrayList<>();
        if (!TextUtils.isEmpty(actionDisplay)) {
            String[] actionDisplayArr;
            // The display text is split on an ASCII colon when present, else on the full-width
            // colon; "Switch:Open" gives [Switch, Open] stored under the dp id, and text with
            // neither gives a single element.
            if (actionDisplay.contains(":")) {
                actionDisplayArr = actionDisplay.split(":");
            } else {
                actionDisplayArr = actionDisplay.split("\uff1a");
            }
            if (actionDisplayArr.length > 0) {
                int len = actionDisplayArr.length;
                for (int i = 0; i < len; i++) {
                    actionDisplays.add(actionDisplayArr[i]);
                }
            }
            actionDisplayNew.put(dpId, actionDisplays);
        }
        task.setActionDisplayNew(actionDisplayNew);
        // A null first argument goes to SceneManager.addTask, as addConditionFromIntent does for
        // conditions, and the statistics call records position -1.
        SceneManager.getInstance().addTask(null, task);
        SceneStatTracker.onTaskAdded(-1, false);
    }

}
