package com.tuya.smart.homepage.device.list.usecase.api;

import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.homepage.device.list.model.IUIDataHub;

/**
 * Loads the current home into the device list's data hub, and tells how many devices a home may
 * hold.
 */
public interface ITuyaDeviceListUseCase {
    IUIDataHub getUIDataHub();

    void loadHomeDetail(ITuyaHomeResultCallback callback);

    void refreshHomeDetail(ITuyaHomeResultCallback callback, boolean forceRefresh);

    void getDeviceLimit(ITuyaResultCallback<Long> callback);
}
