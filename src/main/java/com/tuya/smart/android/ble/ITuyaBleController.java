/*
 * Pairs a BLE device, or connects to it ahead of pairing, from one BleControllerBean whose
 * listeners hear the outcome. After that, the other calls address the device by its devId.
 */
package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import java.util.Map;

/**
 * Pairs BLE devices and talks to them by uuid or devId.
 */
public interface ITuyaBleController {
    void activator(BleControllerBean bleControllerBean);

    void preConnect(BleControllerBean bleControllerBean);

    /**
     * Registering and removing take the same devId and listener, so keep the listener in order to
     * unregister it.
     */
    void registerMultiModeDevStatusListener(String devId, OnBleMultiModeDevStatusListener listener);

    void unregisterMultiModeDevStatusListener(String devId, OnBleMultiModeDevStatusListener listener);

    void disconnectDevice(String devId);

    void stopActivator(String devId);

    /**
     * Passes cloud values to the device's controller once it has them.
     */
    void updateControllerBean(String devId, BleControllerUpdateBean controllerUpdateBean);

    /**
     * channelType chooses the channel, and the listener hears success or a failure code.
     */
    void sendChannel(String devId, int channelType, Map<String, Object> data, OnBleSendChannelListener listener);

    void revChannel(String devId, int channelType, Map<String, Object> data, OnBleRevChannelListener listener);
}
