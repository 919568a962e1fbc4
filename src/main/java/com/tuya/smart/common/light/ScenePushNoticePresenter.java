/*
 * Presenter for choosing how a scene notifies the user: app push, phone call or SMS. initData
 * reads the scene id from the intent and pre-checks flags from the scene's existing actions. It
 * then asks ScenePushModel for the service list, whose result arrives in handleMessage and is
 * shown with those flags applied. submitSelectedChannels turns each checked service into a
 * SceneTask. It either saves the tasks to the scene and closes, or, when a keyCallback extra is
 * present, returns them as JSON through the scene route service. A successful PushStateEvent
 * reloads both the call and SMS counts.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.action.view.IPushOperatorView;
import com.tuya.smart.scene.api.AbsSceneRouteService;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.ThirdPartInfoBean;
import com.tuya.smart.scene.base.event.PhoneBuyResultEvent;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScenePushNoticePresenter extends BasePresenter implements PhoneBuyResultEvent {
    /**
     * Built with mHandler, so loaded results reach handleMessage below.
     */
    public ScenePushModel pushServiceManager;
    public IPushOperatorView view;
    public Activity activity;
    public String sceneId;
    /**
     * The three flags are set in initData and applied only to 5004 results in handleMessage.
     */
    public boolean smsChecked;
    public boolean messageChecked;
    public boolean callChecked;

    public ScenePushNoticePresenter(Activity activity, IPushOperatorView view) {
        this.activity = activity;
        this.view = view;
        // The model must exist before initData, because initData ends by calling loadPushStatus on
        // it.
        pushServiceManager = new ScenePushModel(activity, mHandler);
        initData();
    }

    public final void saveAndFinish(List<SceneTask> tasks) {
        SceneManager.getInstance().saveSceneTasks(sceneId, tasks, 1);
        // The second argument is true when no scene id came in the intent, including a missing
        // extra.
        SceneStatTracker.recordResult(-1, TextUtils.isEmpty(sceneId));
        SceneStatTracker.recordFinish();
        ActivityNavigator.navigateBack(activity, 3);
        activity.finish();
    }

    public final void loadPushStatus() {
        pushServiceManager.loadPushServices(sceneId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pushServiceManager.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both message types carry a Result whose obj is an insertion-ordered map of services.
        // Only 5004 overwrites each bean's checked state with the saved flags; 5003 shows beans as
        // delivered. A null map shows nothing, and the base handler runs in every case.
        if (msg.what == 5004 || msg.what == 5003) {
            Result serviceListResult = (Result) msg.obj;
            LinkedHashMap<String, ThirdPartInfoBean> data = (LinkedHashMap<String, ThirdPartInfoBean>) serviceListResult.getObj();
            if (data != null) {
                List<ThirdPartInfoBean> list = new ArrayList<>();
                for (ThirdPartInfoBean bean : data.values()) {
                    if (TextUtils.equals("personal_push_message_service", bean.getNameKey()) && msg.what == 5004) {
                        bean.setChecked(messageChecked);
                    }
                    if (TextUtils.equals("personal_push_call_service", bean.getNameKey()) && msg.what == 5004) {
                        bean.setChecked(callChecked);
                    }
                    if (TextUtils.equals("personal_push_sms_service", bean.getNameKey()) && msg.what == 5004) {
                        bean.setChecked(smsChecked);
                    }
                    list.add(bean);
                }
                view.showChooseList(list);
            }
        }
        return super.handleMessage(msg);
    }

    public final void initData() {
        sceneId = activity.getIntent().getStringExtra("extra_scene_id");
        SmartSceneBean bean = SceneManager.getInstance().getSceneBean();
        // Each flag becomes true when the scene already has the matching action.
        if (bean != null && bean.getActions() != null && !bean.getActions().isEmpty()) {
            // Flags are only ever set, never cleared, so one matching action among several is
            // enough.
            for (SceneTask sceneTask : bean.getActions()) {
                if (TextUtils.equals(sceneTask.getActionExecutor(), "appPushTrigger")) {
                    messageChecked = true;
                }

                if (TextUtils.equals(sceneTask.getActionExecutor(), "mobileVoiceSend")) {
                    callChecked = true;
                }
                if (TextUtils.equals(sceneTask.getActionExecutor(), "smsSend")) {
                    smsChecked = true;
                }
            }
        }
        // Loading is asynchronous; the list appears later via handleMessage.
        loadPushStatus();
    }


    @Override
    public void onEvent(PushStateEvent event) {
        // A failed event is ignored; only success refreshes the call and SMS counts.
        if (event.isSuccess()) {
            pushServiceManager.loadCallTimes();
            pushServiceManager.loadSmsTimes();
        }
    }

    public void refreshPushStatus() {
        // Reloads the call count only; reloadPushService reloads the SMS count only.
        pushServiceManager.loadCallTimes();
    }

    public void submitSelectedChannels(List<ThirdPartInfoBean> list) {

        List<SceneTask> tasks = new ArrayList<>();
        for (ThirdPartInfoBean bean : list) {
            if (bean.isChecked()) {
                SceneTask pushSceneTask;
                // Every checked bean starts as a DP task with a fixed one-entry property map, no
                // executor property and an empty entity id. Only the nameKey branches below decide
                // its executor.
                HashMap<String, Object> sceneProperty = new HashMap<>();
                sceneProperty.put("-1", "-1");
                pushSceneTask = TuyaHomeSdk.getSceneManagerInstance().createDpTask("", sceneProperty);
                pushSceneTask.setExecutorProperty(null);
                pushSceneTask.setEntityId("");

                String nameKey = bean.getNameKey();

                // Only the call and SMS branches read an unable tip; app push never carries one.
                String disableTip = null;

                // A checked bean with any other nameKey still yields a task, but with no entity
                // name or executor set.
                if (TextUtils.equals("personal_push_message_service", nameKey)) {
                    pushSceneTask.setEntityName(activity.getString(R.string.scene_push_message_phone));
                    pushSceneTask.setActionExecutor("appPushTrigger");
                } else if (TextUtils.equals("personal_push_call_service", nameKey)) {
                    pushSceneTask.setEntityName(activity.getString(R.string.scene_phone_notice));
                    pushSceneTask.setActionExecutor("mobileVoiceSend");
                    disableTip = bean.getUnableTip();
                } else if (TextUtils.equals("personal_push_sms_service", nameKey)) {
                    pushSceneTask.setEntityName(activity.getString(R.string.scene_note_notice));
                    pushSceneTask.setActionExecutor("smsSend");
                    disableTip = bean.getUnableTip();
                }

                // A non-empty tip is attached as a one-item list under the expired-package key,
                // the same for call and SMS.
                if (!TextUtils.isEmpty(disableTip)) {
                    List<String> errorList = new ArrayList<String>();
                    errorList.add(disableTip);
                    Map<String, List<String>> mapList = new HashMap<String, List<String>>();
                    mapList.put("voice_package_has_expired", errorList);
                    pushSceneTask.setActionDisplayNew(mapList);
                }
                tasks.add(pushSceneTask);
            }
        }
        // With nothing checked, a toast asks for a choice and the screen stays open.
        if (tasks.isEmpty()) {
            SceneToast.showToast(activity, activity.getString(R.string.ty_scene_please_select_notice_way), ToastIcon.ATTENTION);
        } else {
            // The presence of this extra decides between saving to the scene and returning the
            // tasks to the caller.
            String keyCallback = activity.getIntent().getStringExtra("keyCallback");
            if (TextUtils.isEmpty(keyCallback)) {
                saveAndFinish(tasks);
            } else {
                returnTasksToCaller(tasks);
            }
        }
    }

    public void reloadPushService() {
        pushServiceManager.loadSmsTimes();
    }

    public final void returnTasksToCaller(List<SceneTask> tasks) {
        // If no route service is found, the tasks are not delivered, but the screen still finishes
        // back to the caller.
        AbsSceneRouteService sceneRouteService = (AbsSceneRouteService) ServiceLocator.findService(AbsSceneRouteService.class.getName());
        if (sceneRouteService != null) {
            sceneRouteService.bdpdqbp(activity.getIntent(), JSON.toJSONString(tasks));
        }
        ActivityNavigator.finishToCaller(activity);
    }
}
