package com.tuya.sdk.home.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.model.compose.HomeDetailInfoComposeRequest;
import com.tuya.sdk.home.model.compose.HomeDetailInfoRequest;
import com.tuya.sdk.home.model.compose.SecondaryHomeDetailInfoRequest;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.home.sdk.api.ILightTuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * One home. Its detail is read from the cloud in two parts (the home, then its products) that are
 * waited for together, kept in the SDK's cache and answered on the main looper.
 */
public class TuyaHome implements ILightTuyaHome {
    public final long mHomeId;
    private final HomeListBusiness mBusiness = new HomeListBusiness();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ITuyaHomeStatusListener> mStatusListeners = new CopyOnWriteArrayList<>();

    public TuyaHome(long homeId) {
        mHomeId = homeId;
    }

    @Override
    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        HomeDetailInfoComposeRequest request = new HomeDetailInfoComposeRequest.Builder(new CountDownLatch(2))
                .add(new HomeDetailInfoRequest(mBusiness, mHomeId))
                .add(new SecondaryHomeDetailInfoRequest(mBusiness, mHomeId))
                .build(mHomeId);
        request.setHomeCacheModel(new HomeCacheModel(TuyaBaseSdk.getApplication()));
        request.setComposeMissionCallback(new TuyaGetHomeListComposeCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean result) {
                mHandler.post(() -> callback.onSuccess(result));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mHandler.post(() -> callback.onError(errorCode, errorMsg));
            }
        });
        TuyaExecutor.getInstance().execute(request);
    }

    /**
     * Answers from the cache alone; a home not read yet gives the error "HOME_NOT_CACHED".
     */
    @Override
    public void getHomeLocalCache(ITuyaHomeResultCallback callback) {
        HomeBean home = getHomeBean();
        if (home != null) {
            callback.onSuccess(home);
        } else {
            callback.onError("HOME_NOT_CACHED", "home " + mHomeId + " is not read yet");
        }
    }

    @Override
    public HomeBean getHomeBean() {
        return TuyaHomeDataManager.getInstance().getHomeBean(mHomeId);
    }

    @Override
    public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
        mStatusListeners.add(listener);
        TuyaHomeDataManager.getInstance().registerHomeStatusListener(mHomeId, listener);
    }

    @Override
    public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
        mStatusListeners.remove(listener);
        TuyaHomeDataManager.getInstance().unRegisterHomeStatusListener(mHomeId, listener);
    }

    @Override
    public void onDestroy() {
        for (ITuyaHomeStatusListener listener : mStatusListeners) {
            unRegisterHomeStatusListener(listener);
        }
        mBusiness.onDestroy();
    }
}
