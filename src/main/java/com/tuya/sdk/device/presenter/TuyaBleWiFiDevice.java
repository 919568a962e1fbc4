/*
 * Wraps a device that has both BLE and Wi-Fi. Remove and factory-reset run the inherited operation
 * and, on success, start clearing the BLE manager's local copy before reporting success. One
 * monitor object is created lazily and reused for listener registration until it is unregistered.
 * A Wi-Fi signal monitor is likewise created on the first signal request.
 */
package com.tuya.sdk.device.presenter;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.WifiSignalListener;

/**
 * tuya ble wifi device class
 */
public class TuyaBleWiFiDevice extends AbsTuyaDevice {

    public static final String TAG = "TuyaBleWiFiDevice";
    /**
     * ble device manager
     */
    public TuyaBleWiFiDeviceMonitorManager bleWiFiDeviceMonitorManager;

    /**
     * wifi signal monitor
     */
    public TuyaDeviceWifiSignalMonitor mTuyaDeviceWifiSignalMonitor;

    public TuyaBleWiFiDevice(String devId) {
        super(devId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unRegisterDevListener();
        // The signal monitor exists only if requestWifiSignal was called, hence the null check.
        if (mTuyaDeviceWifiSignalMonitor != null) {
            mTuyaDeviceWifiSignalMonitor.onDestroy();
        }
    }

    @Override
    public void registerDevListener(IDevListener iDevListener) {
        String logContent = "registerDevListener() called with: iDevListener = [" + iDevListener + "]";
        // The existing monitor is reused rather than rebuilt, so a second registration only
        // replaces the listener it reports to.
        if (bleWiFiDeviceMonitorManager == null) {
            bleWiFiDeviceMonitorManager = new TuyaBleWiFiDeviceMonitorManager(mDevId);
        }
        bleWiFiDeviceMonitorManager.setDevListener(iDevListener);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        super.removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                // 删除本地缓存
                ITuyaBlePlugin tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
                if (tuyaBlePlugin != null) {
                    // Local removal is keyed by device id and its result is ignored. The caller's
                    // success fires right after this call, without waiting for the local removal
                    // to finish.
                    tuyaBlePlugin.getTuyaBleManager().removeDeviceLocal(mDevId, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void requestWifiSignal(final WifiSignalListener listener) {
        // Created on first use and kept, so repeated requests go through one signal monitor.
        if (mTuyaDeviceWifiSignalMonitor == null) {
            mTuyaDeviceWifiSignalMonitor = new TuyaDeviceWifiSignalMonitor(mDevId);
        }
        mTuyaDeviceWifiSignalMonitor.requestWifiSignal(listener);
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        super.resetFactory(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                // 清除本地库信息
                ITuyaBlePlugin tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
                if (tuyaBlePlugin != null) {
                    // As in removeDevice, the outcome of the local reset is discarded and the
                    // caller is told of success straight away.
                    tuyaBlePlugin.getTuyaBleManager().resetFactoryLocal(mDevId, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void unRegisterDevListener() {
        if (bleWiFiDeviceMonitorManager != null) {
            bleWiFiDeviceMonitorManager.onDestroy();
            // Nulling the field lets the next registerDevListener build a new monitor instead of
            // reusing the destroyed one.
            bleWiFiDeviceMonitorManager = null;
        }
    }
}
