/*
 * Loads selectable light scenes through LightSceneModelImpl and, once the user picks some, turns
 * each into a SceneTask and hands the list either to a scene being edited or to a rule. Results
 * come back as handler messages: what 0 carries a Result holding the scene list, and what 1
 * carries its error. An empty ruleId selects saveTasks and any other value selects executeTasks;
 * both paths end by finishing the activity.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.action.model.ILightSceneModel;
import com.tuya.smart.scene.action.view.IChooseLightSceneView;
import com.tuya.smart.scene.api.AbsSceneRouteService;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联动场景
 */
public class ChooseLightScenePresenter extends BasePresenter {
    public IChooseLightSceneView view;
    public ILightSceneModel model;
    public Context context;
    public String ruleId;
    public String sceneId;

    public ChooseLightScenePresenter(Context context, IChooseLightSceneView view) {
        this.view = view;
        this.context = context;
        this.model = new LightSceneModelImpl(context, mHandler);
    }

    public void loadSceneById(long relatedId) {
        model.requestLightScenes(relatedId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                Result result = (Result) msg.obj;
                // Assumes result.obj is an ArrayList of SmartSceneBean; any other type throws
                // ClassCastException here.
                ArrayList<SmartSceneBean> list = (ArrayList<SmartSceneBean>) result.obj;
                view.updateData(list);
                break;
            }
            case 1: {
                Result result = (Result) msg.obj;
                view.getDataFail(result.error);
                break;
            }

            default:
                break;
        }
        // Every message, handled or not, is then passed to super, and super's result is returned.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public final void executeTasks(List<SceneTask> selectSceneTask) {
        AbsSceneRouteService routeService = (AbsSceneRouteService) ServiceLocator
                .getService(AbsSceneRouteService.class.getName());
        // When no route service is registered, the rule is not updated, but tracking and finishing
        // the activity still happen.
        if (null != routeService) {
            routeService.updateRuleActions(ruleId, new Object[]{JSON.toJSONString(selectSceneTask)});
        }
        SceneStatTracker.trackFinish();
        view.finishActivity();
    }

    public final void saveTasks(List<SceneTask> selectSceneTask) {
        // Adds the tasks to the scene identified by sceneId with the constant 4; trackSave is
        // given -1 and whether sceneId is empty.
        SceneManager.getInstance().addTasks(sceneId, selectSceneTask, 4);
        SceneStatTracker.trackSave(-1, TextUtils.isEmpty(sceneId));
        SceneStatTracker.trackFinish();
        view.finishActivity();
    }

    public void submitSelectedScenes(List<SmartSceneBean> selectSceneBeanList, boolean isAddToFav) {
        List<SceneTask> selectSceneTask = new ArrayList<>();
        // An empty selection only shows an attention toast; nothing is saved and the activity
        // stays open.
        if (selectSceneBeanList.size() == 0) {
            String message = context.getString(R.string.ty_scene_please_select_light_scene);
            SceneToast.showToast(context, message, ToastIcon.ATTENTION);
            return;
        }


        for (SmartSceneBean sceneBean : selectSceneBeanList) {
            HashMap<String, Object> actionDps = new HashMap<>();
            // Each task gets a dp map with the single fixed entry "-1" → "-1", and the scene id
            // serves both as createDpTask's first argument and as the entity id.
            actionDps.put("-1", "-1");
            SceneTask task = TuyaHomeSdk.getSceneManagerInstance().createDpTask(
                    sceneBean.getId(), actionDps);

            task.setExecutorProperty(null);
            task.setDevIcon(sceneBean.getBackground());
            task.setEntityId(sceneBean.getId());
            task.setEntityName(sceneBean.getName());
            task.setActionExecutor("ruleLightTrigger");

            selectSceneTask.add(task);
        }

        // An empty or null ruleId saves the tasks to the scene; otherwise they are sent as the
        // rule's actions.
        if (TextUtils.isEmpty(ruleId)) {
            saveTasks(selectSceneTask);
        } else {
            executeTasks(selectSceneTask);
        }

    }

}
