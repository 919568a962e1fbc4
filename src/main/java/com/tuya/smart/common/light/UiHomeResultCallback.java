/*
 * Adapts a device-list repository callback to the home SDK callback. Every successful load reaches
 * the data hub first. Errors skip the hub and go only to the caller's callback, which may be null.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.homepage.device.list.model.IUIDataHub;
import com.tuya.smart.homepage.repo.api.IDevListRepo;

/**
 * A home loaded for the device list: the data hub takes it, then the caller's callback (if any)
 * hears of it.
 */
public class UiHomeResultCallback implements IDevListRepo.IDevDataCallback<HomeBean> {
    public final IUIDataHub dataHub;
    public final ITuyaHomeResultCallback callback;

    public UiHomeResultCallback(IUIDataHub dataHub, ITuyaHomeResultCallback callback) {
        this.dataHub = dataHub;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HomeBean bean, boolean isLoadFromLocalCache) {
        dataHub.update(bean);
        // A HomeDetailCallbackBase gets the two-argument onSuccess, which keeps whether the home
        // came from the local cache; any other callback gets only the bean.
        if (callback instanceof HomeDetailCallbackBase) {
            ((HomeDetailCallbackBase) callback).onSuccess(bean, isLoadFromLocalCache);
        } else if (callback != null) {
            callback.onSuccess(bean);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }
}
