/*
 * Loads a family's scene lists (regular, recommended and collection) through a domain use case and
 * hands each loaded list to a renderer that fills the view. The constructor gets both use cases
 * from the scene domain service, registers a scene listener and an event bus subscription, and
 * onDestroy releases them again. The familyId field is shared state: it starts from the current
 * family holder, changes on a family switch or in loadCurrentFamily, and is passed to every
 * request. All list requests answer to one sceneDataCallback, which renders lists read back from
 * the use case, choosing the home or plain variant by homeMode.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Bundle;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.tuya.smart.domain.api.AbsSceneDomainService;
import com.tuya.smart.domain.api.api.ISceneListListenerUseCase;
import com.tuya.smart.domain.api.api.ISceneListUseCase;
import com.tuya.smart.domain.api.callback.ISceneListenerCallback;
import com.tuya.smart.domain.api.callback.ITuyaSceneListDataCallback;
import com.tuya.smart.domain.api.callback.ITuyaSceneResultCallback;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.list.ui.listener.ISceneListView;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.event.SceneRecommendRefreshEvent;
import com.tuya.smart.scene.base.event.model.SceneRecommendRefreshModel;
import com.tuyasmart.stencil.event.UIUpdateEvent;

import java.util.ArrayList;
import java.util.List;

public class SceneListPresenter extends BasePresenter implements UIUpdateEvent, SceneRecommendRefreshEvent {
    public ISceneListView view;
    public long familyId;
    public Context context;
    public ISceneListUseCase sceneListUseCase;
    public SceneListRenderer sceneListRenderer;
    public boolean showRecommend;
    public ISceneListListenerUseCase listenerUseCase;
    public boolean homeMode;
    public boolean autoRefreshEnabled = true;

    public SceneListPresenter(Context context, ISceneListView view, boolean showRecommend, boolean homeMode) {
        super(context);
        this.context = context;
        this.view = view;
        this.showRecommend = showRecommend;

        this.homeMode = homeMode;
        //domain 支持
        AbsSceneDomainService absSmartSceneService = (AbsSceneDomainService) AppContextHolder.getInstance().findService(AbsSceneDomainService.class.getName());
        sceneListUseCase = absSmartSceneService.getSceneListUseCase();
        listenerUseCase = absSmartSceneService.getSceneListListenerUseCase();
        // Listeners are registered before the callback is added; onDestroy removes the callback
        // and then destroys the listener use case.
        listenerUseCase.registerListeners();
        listenerUseCase.addSceneListener(sceneListenerCallback);

        sceneListRenderer = new SceneListRenderer(context);
        // Only an initial value; loadCurrentFamily and a family change overwrite it before later
        // requests.
        familyId = CurrentFamilyHolder.getCurrentFamilyId();

        // Registration delivers onEvent and onEventMainThread to this instance; it must be paired
        // with the unregister in onDestroy.
        TuyaSmartSdk.getEventBus().register(this);
    }

    public ISceneListenerCallback sceneListenerCallback = new ISceneListenerCallback() {
        @Override
        public void onDevSceneListUpdate(List<SceneBean> sceneBeans) {
            sceneListUseCase.updateDevSceneList(sceneBeans);
        }

        @Override
        public void onCurrentFamilyChanged(long changedFamilyId, String changedFamilyName) {
            // The field is updated first because reloadSceneData reads familyId for every request
            // it sends.
            familyId = changedFamilyId;
            reloadSceneData();
        }

        @Override
        public void onSmartUpdateListener() {
            // autoRefreshEnabled gates only this listener path; the other listener methods and
            // events request regardless of it.
            if (autoRefreshEnabled) {
                sceneListUseCase.requestSceneList(familyId, sceneDataCallback);
            }
        }

        @Override
        public void onCollectionsUpdateListener() {
            // Both requests run 300 ms later on the presenter's handler. Recommendations are
            // requested here even when showRecommend is false, but onRecommendSceneListLoaded then
            // skips rendering.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sceneListUseCase.requestCollectionSceneList(familyId, sceneDataCallback);
                    sceneListUseCase.requestRecommendSceneList(familyId, sceneDataCallback);
                }
            }, 300);
        }
    };

    public ITuyaSceneListDataCallback sceneDataCallback = new ITuyaSceneListDataCallback() {
        @Override
        public void onError(String errorCode, String errorMsg) {
            // Errors from any list request only end the loading state; nothing is rendered.
            view.loadFinish();
        }

        @Override
        public void onCollectionSceneListLoaded(List<SmartSceneBean> sceneBeans) {
            // The callback argument is not used; the list shown is read from the use case, the
            // home variant when homeMode is true.
            sceneListRenderer.renderCollectionScenes(homeMode ? sceneListUseCase.getHomeCollectionScenes() : sceneListUseCase.getCollectionScenes()
                    , view, homeMode);
        }

        @Override
        public void onSceneListLoaded(List<SmartSceneBean> sceneBeans, List<SmartSceneBean> recommendScenes) {
            sceneListRenderer.renderScenes(homeMode ? sceneListUseCase.getHomeScenes() : sceneListUseCase.getScenes()
                    , view, homeMode);
            // loadFinish follows the render, so the loading state ends only after the main list is
            // shown.
            view.loadFinish();
            DeviceCacheManager.updateDeviceList((ArrayList) null);
        }

        @Override
        public void onRecommendSceneListLoaded(List<SmartSceneBean> sceneBeans, List<SmartSceneBean> recommendScenes) {
            // Recommendations are rendered only when this presenter was created with
            // showRecommend.
            if (showRecommend) {
                sceneListRenderer.renderRecommendScenes(homeMode ? sceneListUseCase.getHomeRecommendScenes() : sceneListUseCase.getRecommendScenes(),
                        view, homeMode);
            }
        }
    };

    public final void openRecommendPage() {
        // The router receives a bundle whose "type" entry is 2.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        SceneRouter.getInstance().route(context, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is removed before the use cases are destroyed, so no listener call reaches
        // a destroyed use case.
        listenerUseCase.removeSceneListener(sceneListenerCallback);
        listenerUseCase.onDestroy();
        sceneListUseCase.onDestroy();
        sceneListRenderer.destroy();
        TuyaSmartSdk.getEventBus().unregister(this);

    }

    @Override
    public void onEvent(SceneRecommendRefreshModel model) {
        if (showRecommend) {
            sceneListUseCase.requestRecommendSceneList(familyId, sceneDataCallback);
            // Every refresh event reloads recommendations; only the CREATE type also opens the
            // recommend page, one second later.
            if (model.getRefreshType() == SceneRecommendRefreshModel.RefreshType.CREATE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openRecommendPage();
                    }
                }, 1000);

            }
        }
    }

    @Override
    public void onEventMainThread(DeviceCodeEvent event) {
        // Only events with code 909 act; loadFinish is called before the new request goes out.
        if (event.getCode() == 909) {
            view.loadFinish();
            sceneListUseCase.requestSceneList(familyId, sceneDataCallback);
        }
    }

    public void refreshSceneList() {
        // Both outcomes end loading first and then report success as a boolean to the view.
        sceneListUseCase.syncSceneList(familyId, new ITuyaSceneResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.loadFinish();
                view.onRefreshResult(true);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.loadFinish();
                view.onRefreshResult(false);
            }
        });
    }

    public void loadCurrentFamily() {
        // Loading starts before the asynchronous family lookup; it ends in sceneDataCallback or
        // the refresh callbacks.
        view.loadStart();
        CurrentFamilyHolder.requestCurrentFamily(new OnCurrentFamilyGetter() {
            @Override
            public void onCurrentFamilyInfoGet(long l, String s) {
                familyId = l;
                sceneListUseCase.requestSceneList(familyId, sceneDataCallback);
                if (showRecommend) {
                    sceneListUseCase.requestRecommendSceneList(familyId, sceneDataCallback);

                }

                // Collections are requested only when the use case supports them, the same rule as
                // in reloadSceneData.
                if (sceneListUseCase.isCollectionSupported()) {
                    sceneListUseCase.requestCollectionSceneList(familyId, sceneDataCallback);
                }

                // The home id is set after the requests are issued, and only this path calls
                // onHomeReady.
                sceneListUseCase.setHomeId(familyId);
                sceneListUseCase.onHomeReady();
            }
        });
    }

    public void reloadSceneData() {
        // Unlike loadCurrentFamily, this keeps the stored familyId and does not call onHomeReady.
        sceneListUseCase.requestSceneList(familyId, sceneDataCallback);
        sceneListUseCase.setHomeId(familyId);
        if (showRecommend) {
            sceneListUseCase.requestRecommendSceneList(familyId, sceneDataCallback);
        }

        if (sceneListUseCase.isCollectionSupported()) {
            sceneListUseCase.requestCollectionSceneList(familyId, sceneDataCallback);
        }
    }

    public int getSceneListMode() {
        // 3: recommend and collections both enabled, 2: exactly one of them, 1: neither
        if (showRecommend && sceneListUseCase.isCollectionSupported()) {
            return 3;
        } else if (showRecommend ^ sceneListUseCase.isCollectionSupported()) {
            return 2;
        }
        return 1;
    }

    /**
     * Takes effect on the next smart update notification; requests already sent still render.
     */
    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;
    }
}
