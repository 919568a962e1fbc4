package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

/**
 * Pairs BLE+Wi-Fi devices: over BLE with the Wi-Fi and token (startActivator), or turns on the Wi-Fi
 * of a device already bound over BLE (startWifiEnable).
 */
public interface IMultiModeActivator {
    void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    void startWifiEnable(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    /** Pairs only over BLE; the device's Wi-Fi stays off. */
    void startBleActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    /** Turns a ZigBee sub-device paired over BLE back into a plain ZigBee sub-device of its gateway. */
    void changeZigBeeSubToOldModel(MultiModeActivatorBean bean, IResultCallback callback);

    void stopActivator(String uuid);
}
