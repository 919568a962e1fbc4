/*
 * Scene list repository that forwards cache-backed loads to SceneCacheDataManager and
 * recommendation calls to the TuyaHomeSdk scene manager. It fetches the collected scene list and
 * the scene count limit through its own SceneListBusiness. loadScenes also pushes the converted
 * list into SceneManager before reporting it, so the shared manager and the caller hold the same
 * list. Scene count limits are only cached, never returned to a caller.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.common.utils.TuyaCache;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.data.respository.remote.ISceneListRemoteRepository;
import com.tuya.smart.domain.api.callback.ITuyaSceneResultCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.base.bean.SceneNumLimitBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SceneListRemoteRepositoryImpl implements ISceneListRemoteRepository {
    public SceneListBusiness business = new SceneListBusiness();

    @Override
    public void getSceneData(long homeId, SceneCacheDataManager.SceneDataRequestListener listener) {
        SceneCacheDataManager.getInstance().loadSceneData(homeId, listener);
    }

    @Override
    public void refreshSceneData(long homeId, SceneCacheDataManager.SceneDataRequestListener listener) {
        SceneCacheDataManager.getInstance().refreshSceneData(homeId, listener);
    }

    @Override
    public void resetAppearanceListener() {
        // Passing null detaches any appearance listener. The cast fixes which parameter type the
        // null is passed as.
        SceneManager.getInstance().setAppearanceListener((SceneCacheDataManager.SceneAppearanceListener) null);
    }

    @Override
    public void removeRecommendScene(long homeId, String id, ITuyaResultCallback<Boolean> callback) {
        TuyaHomeSdk.getSceneManagerInstance().removeRecommendScene(homeId,id,callback);
    }

    @Override
    public void getCachedScenes(long homeId, ITuyaSceneResultCallback<List<SmartSceneBean>> callback) {
        SceneCacheDataManager.getInstance().getCachedScenes(homeId,callback);
    }

    @Override
    public void loadScenes(long homeId, final ITuyaResultCallback<List<SmartSceneBean>> callback) {
        final long gid = CurrentFamilyHolder.getCurrentFamilyId();
        // With no current family and no homeId, the method returns without ever calling the
        // callback, so callers must not wait on it in that case.
        if (gid == 0 && homeId == 0)
            return;
        // A homeId of 0 falls back to the current family id. For example, homeId 0 with current
        // family 42 fetches family 42.
        business.fetchScenes(homeId == 0 ? CurrentFamilyHolder.getCurrentFamilyId() : homeId, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<SceneBean> arrayList, String s) {
                // Passes the response's error code and message on unchanged.
                callback.onError(response.getErrorCode(),response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<SceneBean> arrayList, String s) {
                List<SmartSceneBean> beans = new ArrayList<>();
                // A null or empty result still produces an empty list. That list is stored and
                // reported as success.
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (SceneBean sceneBean : arrayList) {
                        SmartSceneBean bean = new SmartSceneBean(sceneBean);
                        // Every scene from this request is marked collected.
                        bean.setCollected(true);
                        beans.add(bean);
                    }
                }
                // Stored before the callback runs, so code the callback triggers already sees the
                // new list in SceneManager.
                SceneManager.getInstance().setSmartScenes(beans);
                callback.onSuccess(beans);
            }
        });
    }

    @Override
    public void requestRecommendMore(long homeId, final ITuyaResultCallback<Object> resultCallback) {
        // Errors are passed on to resultCallback. Success is reported with a placeholder
        // Object.
        TuyaHomeSdk.getSceneManagerInstance().requestRecomMore(homeId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                resultCallback.onError(code, error);
            }

            @Override
            public void onSuccess() {
                resultCallback.onSuccess(new Object());
            }
        });
    }

    @Override
    public void fetchSceneNumLimit(long homeId) {
        // Failures are ignored, and nothing is reported to any caller.
        business.fetchSceneNumLimit(new Business.ResultListener<SceneNumLimitBean>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, SceneNumLimitBean sceneNumLimitBean, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SceneNumLimitBean sceneNumLimitBean, String s) {
                // A value is cached only when the response itself reports success, so an earlier
                // cached limit survives a failed response.
                if (businessResponse.isSuccess()){
                    TuyaCache.getInstance().putKey("SCENE_NUM_LIMIT_KEY",sceneNumLimitBean);
                }
            }
        }, homeId);
    }
}
