package com.tuya.smart.interior.device;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Devices read from the cloud into the SDK's cache.
 */
public interface ITuyaDeviceDataCacheManager {
    void getDevice(String devId, ITuyaDataCallback<DeviceBean> callback);

    void getSubDev(String gwId, String subId, ITuyaDataCallback<DeviceBean> callback);

    DeviceBean getDev(String devId);
}
