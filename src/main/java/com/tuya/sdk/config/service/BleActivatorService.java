/*
 * Starts and stops Bluetooth LE device activation. It checks the caller's BleActivatorBean, copies
 * it into a BleControllerBean and passes that to the controller obtained from the ITuyaBlePlugin
 * service. Results come back through an anonymous OnBleActivatorListener, which forwards success
 * and errors to the caller's IBleActivatorListener. stopActivator cancels a run by the same uuid.
 */
package com.tuya.sdk.config.service;

import androidx.annotation.NonNull;

import com.tuya.sdk.config.utils.BusinessCode;
import com.tuya.sdk.config.utils.StringUtils;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.IBleActivator;
import com.tuya.smart.sdk.api.IBleActivatorListener;
import com.tuya.smart.sdk.bean.BleActivatorBean;
import com.tuya.smart.sdk.bean.DeviceBean;

public class BleActivatorService implements IBleActivator {

    public static final String TAG = "activator_BleActivatorService";


    @Override
    public void startActivator(@NonNull BleActivatorBean bleActivatorBean, IBleActivatorListener listener) {
        // Checks run in a fixed order: home id, uuid, timeout, then plugin. The first failure
        // reports its code and returns, so at most one onFailure is sent and nothing reaches the
        // controller. With a null listener the failure is silent.
        if (bleActivatorBean.homeId <= 0) {
            if (listener != null) {
                listener.onFailure(207002, BusinessCode.msg(207002), null);
            }
            return;
        }
        if (StringUtils.isBlank(bleActivatorBean.uuid)) {
            if (listener != null) {
                listener.onFailure(207003, BusinessCode.missingParamFormat("uuid"), null);
            }
            return;
        }
        if (bleActivatorBean.timeout <= 0) {
            if (listener != null) {
                listener.onFailure(207004, BusinessCode.msg(207004), null);
            }
            return;
        }
        ITuyaBlePlugin iTuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
        if (iTuyaBlePlugin == null) {
            if (listener != null) {
                listener.onFailure(207001, BusinessCode.msg(207001), null);
            }
            return;
        }
        BleControllerBean bleControllerBean = new BleControllerBean();
        bleControllerBean.uuid = bleActivatorBean.uuid;
        bleControllerBean.address = bleActivatorBean.address;
        bleControllerBean.productId = bleActivatorBean.productId;
        bleControllerBean.deviceType = bleActivatorBean.deviceType;
        bleControllerBean.isShare = bleActivatorBean.isShare;
        // Integer division by 1000 truncates, so 60000 becomes 60 and 1500 becomes 1.
        bleControllerBean.timeout = bleActivatorBean.timeout / 1000;
        bleControllerBean.homeId = bleActivatorBean.homeId;
        // The listener is null-checked only when each callback fires, so with a null listener
        // activation still runs and its outcome is dropped. Codes, messages and handles pass
        // through unchanged.
        bleControllerBean.onBleActivatorListener = new OnBleActivatorListener() {
            @Override
            public void onConfigSuccess(DeviceBean deviceBean) {
                if (listener != null) {
                    listener.onSuccess(deviceBean);
                }
            }

            @Override
            public void onError(int code, String error, Object handle) {
                if (listener != null) {
                    listener.onFailure(code, error, handle);
                }
            }
        };
        iTuyaBlePlugin.getTuyaBleController().activator(bleControllerBean);
    }

    @Override
    public void stopActivator(String uuid) {
        // A blank uuid or a missing plugin makes stopping a silent no-op with no callback.
        if (StringUtils.isBlank(uuid)) {
            return;
        }
        ITuyaBlePlugin iTuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
        if (iTuyaBlePlugin == null) {
            return;
        }
        iTuyaBlePlugin.getTuyaBleController().stopActivator(uuid);
    }


}
