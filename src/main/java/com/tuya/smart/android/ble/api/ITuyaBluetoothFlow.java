/*
 * Lets the SDK drive a third-party BLE device. The flow is given the device info and an
 * OnThirdConnectListener, then activator or connect starts the work. The caller may later stop or
 * disconnect, query state, send or query dps, reset, unbind or upgrade the firmware.
 */
package com.tuya.smart.android.ble.api;

import com.tuya.smart.android.ble.bean.ThirdConnectInfoBean;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.List;

/**
 * A BLE device flow that another party implements for its own devices.
 */
public interface ITuyaBluetoothFlow {
    void setControllerBean(ThirdConnectInfoBean connectInfoBean);

    void registerBleActivatorListener(OnThirdConnectListener listener);

    void activator();

    void stopActivator();

    void connect();

    void disconnectDevice();

    boolean isConnectAndPaired();

    boolean isInActivating();

    String getDeviceUuid();

    String getDeviceId();

    int getDeviceType();

    /**
     * Returns an int as well as telling the listener.
     */
    int requestRssi(BleRssiListener listener);

    void sendDps(String dps, String json, IResultCallback callback);

    void queryDps(List<String> dpIdList, IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void unbindDevice(IResultCallback callback);

    void deviceFirmwareUpgrade(String path, int otaType, String version, OnBleUpgradeListener listener);
}
