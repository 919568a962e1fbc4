/*
 * Sorts and deletes smart scenes for the current home and reports outcomes through BaseModel
 * result codes 1500 to 1503. Deleting a scene whose actions drive ZigBee sub-devices first removes
 * the local scene from them through ZigBeeLocalSceneHelper, then deletes the cloud scene.
 * onDestroy releases that helper.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaZigBeeConfigLocalSceneCallback;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.main.model.ISceneSortModel;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneModel extends BaseModel implements ISceneSortModel {

    public SceneModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void onDestroy() {
        ZigBeeLocalSceneHelper.release();
    }

    @Override
    public void sortScenes(List<SmartSceneBean> sceneList) {
        // Ids are collected in the given order and sent with the current home id; success reports
        // 1500, and failure reports 1501 with the SDK's code and message.
        List<String> list = new ArrayList<String>();
        for (SmartSceneBean smartSceneBean : sceneList) {
            list.add(smartSceneBean.getId());
        }

        TuyaHomeSdk.getSceneManagerInstance().sortSceneList(CurrentFamilyHolder.getCurrentHomeId(), list, new IResultCallback() {

            @Override
            public void onError(String code, String error) {
                resultError(1501, code, error);
            }

            @Override
            public void onSuccess() {
                resultSuccess(1500, "");
            }
        });
    }

    public void deleteZigbeeLocalScenes(List<SceneTask> deleteSceneActions) {
        // Copies the tasks, then configures the helper with no scenes to add and these to delete
        // before starting it. The callback only builds a size message, and deleteScene does not
        // wait for it.
        List<SceneTask> deleteZigbeeSceneActions = new ArrayList<>();
        deleteZigbeeSceneActions.addAll(deleteSceneActions);
        ZigBeeLocalSceneHelper.setSceneTasks(new ArrayList<>(), deleteZigbeeSceneActions);
        ZigBeeLocalSceneHelper.getLocalSceneConfig().startConfigLocalScene(new ITuyaZigBeeConfigLocalSceneCallback() {
            @Override
            public void onLocalSceneConfigSuccess(List<SceneTask> linkedList, Map<String, Integer> sendSceneStatus) {
                if (linkedList != null) {
                    String message = "zigbee delete size:" + linkedList.size();
                }
            }
        });
    }

    @Override
    public void deleteScene(final SmartSceneBean scene) {
        List<SceneTask> deleteSceneActions = scene.getActions();
        List<SceneCondition> deleteSceneConditions = scene.getConditions();
        // Local removal applies only to scenes that are not local linkage, have at least one
        // action, and have conditions that LocalSceneChecker accepts; all other scenes go straight
        // to the cloud delete.
        boolean isSmartSceneBean = !scene.isLocalLinkage() && deleteSceneActions != null && !deleteSceneActions.isEmpty();
        boolean hasLocalCondition = isSmartSceneBean && LocalSceneChecker.getInstance().supportsLocalScene(deleteSceneConditions);
        if (isSmartSceneBean && hasLocalCondition) {
            boolean isDeleteLocalScene = false;
            // Every action is scanned. Any ZigBee sub-device marks the scene for local removal,
            // and an offline one whose action needsOnlineDevice accepts shows a tip dialog and
            // aborts the whole delete with no result callback.
            for (SceneTask item : deleteSceneActions) {
                String entityId = item.getEntityId();
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(entityId);
                if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                    isDeleteLocalScene = true;
                    if (!deviceBean.getIsOnline()) {
                        if (CurrentFamilyHolder.needsOnlineDevice(item)) {
                            FamilyDialogUtils.showTipDialog(mContext,
                                    "",
                                    mContext.getString(R.string.scene_zigbee_offline)
                            );
                            return;
                        }
                    }
                }
            }
            if (isDeleteLocalScene) {
                // Started before the cloud delete, without waiting for its outcome.
                deleteZigbeeLocalScenes(scene.getActions());
            }
        }
        TuyaHomeSdk.newSceneInstance(scene.getId()).deleteScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // A NOT_EXISTS error counts as deleted: the scene is dropped from SceneManager and
                // 1502 is reported, just as on success, while other errors report 1503.
                if (TextUtils.equals("NOT_EXISTS", code)) {
                    SceneManager.getInstance().removeScene(scene.getId());
                    resultSuccess(1502, "");
                } else {
                    resultError(1503, code, error);
                }
            }

            @Override
            public void onSuccess() {
                SceneManager.getInstance().removeScene(scene.getId());
                resultSuccess(1502, "");
            }
        });
    }

}
