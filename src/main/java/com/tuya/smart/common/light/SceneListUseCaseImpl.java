/*
 * Serves scene-list requests through one shared instance that forwards them to a scene repository
 * and answers mall-support questions from a mall service. The constructor fetches the repository
 * from ServiceLocator and the mall service from ServiceManager, so both must be registered before
 * the first getInstance call. Asynchronous methods wrap the caller's callback in an adapter that
 * drops results when the callback is null and routes repository success to the matching scene-list
 * event; the synchronous getters and cache setters pass straight through.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.data.api.AbsSceneDataService;
import com.tuya.smart.data.api.api.ISceneListRepository;
import com.tuya.smart.domain.api.api.ISceneListUseCase;
import com.tuya.smart.domain.api.callback.ITuyaSceneListDataCallback;
import com.tuya.smart.domain.api.callback.ITuyaSceneResultCallback;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.tuyamall.api.TuyaMallService;

import java.util.List;

public class SceneListUseCaseImpl implements ISceneListUseCase {
    public ISceneListRepository repository;
    public TuyaMallService mallService;
    /**
     * Cached single instance; nothing resets it, so it outlives onDestroy.
     */
    public static SceneListUseCaseImpl instance;


    public static SceneListUseCaseImpl getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // under the class lock keeps two first callers from each building an instance.
        if (instance == null) {
            synchronized (SceneListUseCaseImpl.class) {
                if (instance == null) {
                    instance = new SceneListUseCaseImpl();
                }
            }
        }
        return instance;
    }

    public SceneListUseCaseImpl() {
        // The located service is cast and used at once, and repository is dereferenced without
        // null checks in every method below, so this lookup has to succeed.
        repository = ((AbsSceneDataService) ServiceLocator.getInstance()
                .getService(AbsSceneDataService.class.getName())).getSceneListRepository();
        // mallService may be absent; isSupportMall and onDestroy both guard against null.
        mallService = (TuyaMallService) ServiceManager.getInstance().getService(TuyaMallService.class.getName());
    }


    @Override
    public void loadSceneList(long homeId, final ITuyaSceneListDataCallback listener) {
        // Repository success delivers two lists, which are forwarded to onSceneListLoaded
        // unchanged and in the same order.
        repository.loadSceneList(homeId, new SceneCacheDataManager.SceneDataRequestListener() {
            @Override
            public void onSuccess(List<SmartSceneBean> list, List<SmartSceneBean> list1) {
                if (listener != null) {
                    listener.onSceneListLoaded(list, list1);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void refreshSceneList(long homeId, final ITuyaSceneListDataCallback listener) {
        // Same adapter shape as loadSceneList, but success is reported through
        // onSceneListRefreshed instead of onSceneListLoaded.
        repository.refreshSceneList(homeId, new SceneCacheDataManager.SceneDataRequestListener() {
            @Override
            public void onSuccess(List<SmartSceneBean> smartSceneBeans, List<SmartSceneBean> smartSceneBeans1) {
                if (listener != null) {
                    listener.onSceneListRefreshed(smartSceneBeans, smartSceneBeans1);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void requestSceneData(long homeId, final ITuyaSceneResultCallback<Object> listener) {
        repository.requestSceneData(homeId, new ITuyaResultCallback<Object>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void updateSceneList(long homeId, final ITuyaSceneListDataCallback listener) {
        // The repository returns a single list here, so success goes to onSceneListUpdated rather
        // than to the two-list callbacks.
        repository.updateSceneList(homeId, new ITuyaResultCallback<List<SmartSceneBean>>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(List<SmartSceneBean> result) {
                if (listener != null) {
                    listener.onSceneListUpdated(result);
                }
            }
        });
    }

    @Override
    public boolean isSupportMall() {
        // Returns false when no mall service was found, otherwise whatever the service reports.
        return mallService != null && mallService.isSupportMall();
    }

    @Override
    public List<SmartSceneBean> getManualScenes() {
        return repository.getManualScenes();
    }

    @Override
    public List<SmartSceneBean> getSmartScenes() {
        return repository.getSmartScenes();
    }

    @Override
    public List<SmartSceneBean> getAllScenes() {
        return repository.getAllScenes();
    }

    @Override
    public List<SmartSceneBean> getCollectedScenes() {
        return repository.getCollectedScenes();
    }

    @Override
    public List<SmartSceneBean> getRecommendScenes() {
        return repository.getRecommendScenes();
    }

    @Override
    public List<SmartSceneBean> getCachedScenes() {
        return repository.getCachedScenes();
    }

    @Override
    public void saveSceneSort(List<SceneBean> sortedScenes) {
        repository.saveSceneSort(sortedScenes);
    }

    @Override
    public void setCacheExpireTime(long cacheExpireTime) {
        repository.setCacheExpireTime(cacheExpireTime);
    }

    @Override
    public void clearCache() {
        repository.clearCache();
    }

    @Override
    public void onDestroy() {
        // Only the mall service is released; the repository and the cached instance are left in
        // place.
        if (mallService != null) {
            mallService.onDestroy();
        }
    }

    public void queryRecommendScenes(long homeId, ITuyaSceneResultCallback<List<SmartSceneBean>> callback) {
        // Unlike the methods above, the callback is handed to the repository as is, with no
        // null-skipping adapter.
        repository.queryRecommendScenes(homeId, callback);
    }

    public void removeRecommendScene(long homeId, String sceneId, ITuyaResultCallback<Boolean> callback) {
        repository.removeRecommendScene(homeId, sceneId, callback);
    }
}
