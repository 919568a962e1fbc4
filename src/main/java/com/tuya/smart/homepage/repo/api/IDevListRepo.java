package com.tuya.smart.homepage.repo.api;

import com.tuya.smart.homepage.repo.proxy.IProxy;

/**
 * Where the device list gets its home (B), the home data cache (D) and a home's operations (H).
 */
public interface IDevListRepo<B, D, H> {
    IProxy<D> getDataInstance();

    IProxy<H> getHomeInstance(long homeId);

    void loadHomeDetail(IDevDataCallback<B> callback);

    void loadHomeDetail(IDevDataCallback<B> callback, boolean fromServer);

    interface IDevDataCallback<B> {
        void onSuccess(B bean, boolean isLoadFromLocalCache);

        void onError(String errorCode, String errorMsg);
    }
}
