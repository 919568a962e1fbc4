/*
 * Wraps one device id. A listener given here is handed to the shared home cache under that id, and
 * this instance keeps it so that it can be removed again. publishDps picks one of two paths: BLE
 * through the BLE manager, or the cloud call. Renaming and removing go to the cloud first, and the
 * cache changes only after the cloud accepts, before the caller's callback runs. onDestroy drops
 * the listener and ends the business object.
 */
package com.tuya.sdk.device.presenter;

import android.text.TextUtils;

import com.tuya.sdk.device.business.DeviceBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaWifiDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * One device, controlled through the cloud (a BLE-only one over BLE); its changes reach the
 * listener from the SDK's cache.
 */
public class TuyaDevice implements ITuyaDevice, ITuyaWifiDevice {
    /**
     * The id used for every cloud call, cache lookup and listener key. It is fixed for the life of
     * the instance.
     */
    private final String mDevId;
    private final DeviceBusiness mBusiness = new DeviceBusiness();
    /**
     * The one listener this instance has registered with the cache, or null when it has none.
     */
    private IDevListener mListener;

    public TuyaDevice(String devId) {
        mDevId = devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        // The earlier listener must be dropped first, because this field can hold only one
        // listener for later removal.
        unRegisterDevListener();
        mListener = listener;
        TuyaHomeDataManager.getInstance().registerDevListener(mDevId, listener);
    }

    @Override
    public void unRegisterDevListener() {
        if (mListener != null) {
            TuyaHomeDataManager.getInstance().unRegisterDevListener(mDevId, mListener);
            mListener = null;
        }
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        // The BLE check needs the cached bean. A device that is not cached fails the check, so its
        // dps go to the cloud.
        DeviceBean device = TuyaHomeDataManager.getInstance().getDeviceBean(mDevId);
        // a BLE device without Wi-Fi or a gateway is reached over BLE alone
        if (device != null && device.isBluetooth() && device.getProductBean() != null
                && !device.getProductBean().hasWifi() && TextUtils.isEmpty(device.getParentId())) {
            // The return means a BLE-only device never also gets the cloud call below.
            TuyaHomeSdk.getBleManager().publishDps(mDevId, dps, callback);
            return;
        }
        // No success action is passed, so the cloud path leaves the cached bean unchanged.
        mBusiness.publishDps(mDevId, dps, new Listener(callback, null));
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        // On success the cached bean is renamed and its listeners get onDevInfoUpdate, before the
        // callback.
        mBusiness.renameDevice(mDevId, name, new Listener(callback, () -> TuyaHomeDataManager.getInstance().renameDevice(mDevId, name)));
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        // On success the device leaves the cache, along with every home, room and group member
        // list, and its listeners get onRemoved, before the callback.
        mBusiness.removeDevice(mDevId, new Listener(callback, () -> TuyaHomeDataManager.getInstance().removeDevice(mDevId)));
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
        mBusiness.onDestroy();
    }

    /**
     * Runs the cache change of a success before the callback hears of it.
     */
    private static class Listener implements Business.ResultListener<Boolean> {
        /**
         * The callback may be null. Both result paths check it before calling.
         */
        private final IResultCallback callback;
        /**
         * The action to run on success, or null when the cache needs no change.
         */
        private final Runnable onSuccess;

        Listener(IResultCallback callback, Runnable onSuccess) {
            this.callback = callback;
            this.onSuccess = onSuccess;
        }

        @Override
        public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
            if (callback != null) {
                // A failure skips the success action, so the cache keeps its state.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
            // The cache changes first, so a callback that reads the cache already sees the new
            // state.
            if (onSuccess != null) {
                onSuccess.run();
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
