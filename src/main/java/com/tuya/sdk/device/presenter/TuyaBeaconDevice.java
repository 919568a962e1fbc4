/*
 * Wraps a Bluetooth beacon device. Remove and factory-reset first run the inherited operation.
 * Once that succeeds, they clear the beacon's local data through the BLE plugin and then report
 * success to the caller. Each listener registration swaps in a fresh monitor object, and
 * destroying the device unregisters it. Wi-Fi signal requests are ignored.
 */
package com.tuya.sdk.device.presenter;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 *  tuya ble device class
 */
public class TuyaBeaconDevice extends AbsTuyaDevice {

    public static final String TAG = "TuyaDevice";
    /**
     * monitor
     */
    public IMonitorManager mTuyaDeviceMonitor;

    public TuyaBeaconDevice(String devId) {
        super(devId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the parent cleanup and tears down the monitor, so no listener outlives the
        // device.
        this.unRegisterDevListener();
    }

    @Override
    public void registerDevListener(IDevListener iDevListener) {
        String logContent = "RegisterDevListener: " + mDevId;
        // Any previous monitor is destroyed first, so registering twice leaves one live monitor
        // and only the newest listener is called.
        if (mTuyaDeviceMonitor != null) {
            mTuyaDeviceMonitor.onDestroy();
        }
        mTuyaDeviceMonitor = new TuyaDeviceMonitorManager(mDevId, iDevListener);
    }

    @Override
    public void removeDevice(IResultCallback callback) {

        // The bean is fetched before the removal request is sent, and the success handler uses
        // this captured bean instead of looking it up again.
        DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);

        super.removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                ITuyaBlePlugin tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
                // If the BLE plugin is unavailable, local beacon data is left as is but the caller
                // is still told of success. The local reset gets a null callback, so its outcome
                // is never reported.
                if (tuyaBlePlugin != null) {
                    tuyaBlePlugin.getTuyaBeaconManager().resetFactoryLocal(deviceBean, null);
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void resetFactory(IResultCallback callback) {

        // Captured before the reset request, as in removeDevice, and used by the success handler.
        DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);

        super.resetFactory(new IResultCallback() {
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
                    tuyaBlePlugin.getTuyaBeaconManager().resetFactoryLocal(deviceBean, null);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void unRegisterDevListener() {
        String logContent = "unRegisterDevListener: " + mDevId;
        if (mTuyaDeviceMonitor != null) {
            mTuyaDeviceMonitor.onDestroy();
            // Cleared so that a later registration builds a fresh monitor and a second unregister
            // does nothing.
            mTuyaDeviceMonitor = null;
        }
    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
        // beacon device not support
    }
}
