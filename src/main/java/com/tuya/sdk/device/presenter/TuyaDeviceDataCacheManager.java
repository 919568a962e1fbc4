/*
 * Fetches one device's record from the cloud, stores it in the shared home cache with its product,
 * then hands it to the callback. Reads go straight to the cache with no cloud call.
 */
package com.tuya.sdk.device.presenter;

import com.tuya.sdk.device.business.DeviceBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Reads devices from the cloud into the SDK's cache; answers on the main looper.
 */
public class TuyaDeviceDataCacheManager implements ITuyaDeviceDataCacheManager {
    private final DeviceBusiness mBusiness = new DeviceBusiness();

    @Override
    public void getDevice(String devId, ITuyaDataCallback<DeviceBean> callback) {
        mBusiness.queryDev(devId, new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, DeviceBean bizResult, String apiName) {
                // The callback must not be null: both paths call it without a check.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, DeviceBean bizResult, String apiName) {
                // Caching before the callback means a getDev made inside the callback finds the
                // new record. This replaces any bean cached under that id.
                TuyaHomeDataManager.getInstance().putDevice(bizResult);
                callback.onSuccess(bizResult);
            }
        });
    }

    /**
     * A gateway's sub-device is read like any device, by its own id.
     */
    @Override
    public void getSubDev(String gwId, String subId, ITuyaDataCallback<DeviceBean> callback) {
        getDevice(subId, callback);
    }

    @Override
    public DeviceBean getDev(String devId) {
        // An id that is not cached, or a null id, gives null.
        return TuyaHomeDataManager.getInstance().getDeviceBean(devId);
    }
}
