package com.tuya.sdk.device.presenter;

import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The devices the SDK holds, for its device parts.
 */
public class TuyaSmartDevice implements ITuyaDeviceListManager {
    private static final TuyaSmartDevice INSTANCE = new TuyaSmartDevice();

    public static TuyaSmartDevice getInstance() {
        return INSTANCE;
    }

    public DeviceBean getDev(String devId) {
        return TuyaHomeDataManager.getInstance().getDeviceBean(devId);
    }

    /**
     * The products read in this run stay in the SDK's cache; nothing else is kept on the device.
     */
    @Override
    public void getAllProductRefListFromLocal() {
    }

    @Override
    public void getAllStandardProductConfigsFromLocal() {
    }
}
