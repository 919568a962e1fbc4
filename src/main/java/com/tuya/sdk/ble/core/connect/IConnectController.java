/*
 * Declares what the BLE side calls on one device's controller. This covers connecting with
 * pre-connect listeners, setting identity through setInfo or a ControllerBean, pairing and
 * configuration, and sending, querying and caching dps. It also covers data channels, firmware
 * upgrade and raw transfer. Results come back through listener and callback arguments rather than
 * return values, apart from the getters and requestRssi.
 */
package com.tuya.sdk.ble.core.connect;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.controller.listener.OnConnectListener;
import com.tuya.sdk.ble.core.controller.listener.OnRevChannelListener;
import com.tuya.sdk.ble.core.controller.listener.OnSendChannelListener;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.List;
import java.util.Map;

/**
 * What the BLE controller asks of the controller of one device, whatever the way it is reached (GATT, beacon, a third-party flow).
 */
public interface IConnectController {
    void connect();

    void preConnect();

    void connectOrRegisterDevice();

    void disconnectDevice();

    /**
     * Sets the device's identity and mode flags in one call, the same kind of facts a
     * ControllerBean carries in its fields.
     */
    void setInfo(boolean isP2P, boolean isMesh, String isMeshSyncName, int deviceType, String devId, String macAddress, String uuid, String meshId, String productId, boolean isShare, boolean isB, Map<String, Object> activeBundle);

    /**
     * Both this and updateControllerBean take a ControllerBean; one built by its Builder names the
     * fields it set in updateFields.
     */
    void setControllerBean(ControllerBean bean);

    void updateControllerBean(ControllerBean controllerBean);

    void registerOnPreConnectListener(OnConnectListener waitingCallback);

    void unregisterOnPreConnectListener(OnConnectListener waitingCallback);

    boolean isPaired();

    String getDeviceId();

    int getDeviceType();

    String getDeviceUuid();

    String getTag();

    int getDeviceNetStatus();

    long activeValue();

    void stopActivator();

    void activator();

    void registerBleActivatorListener(OnBleConfigListener listener);

    void registerBleConfigListener(OnBleConfigListener listener);

    void stopConfig();

    boolean isInConfig();

    void resetFactory(IResultCallback callback);

    /**
     * Unlike most members here, this returns a value as well as reporting through its listener.
     */
    int requestRssi(BleRssiListener rssiListener);

    void startDataChannel(String type, int dataHandleType, DataChannelListener dataChannelListener);

    void startDataChannel(DataChannelListener dataChannelListener);

    void stopDataChannel();

    void sendDps(String dps, String type, IResultCallback callback);

    /**
     * Matches DpsCache.getAllDpBLEDpResponseBean, which gathers the last value of each reported dp
     * into a new bean.
     */
    BLEDpResponseBean getAllDpBLEDpResponseBean();

    void queryDps(List<String> filterDpIds, IResultCallback callback);

    void revChannel(int type, Map<String, Object> bytes, OnRevChannelListener listener);

    void sendChannel(int type, Map<String, Object> bytes, OnSendChannelListener listener);

    void unbindDevice(IResultCallback callback);

    /**
     * Matches DpsCache.uploadCache, which sends every cached dp with the current time in seconds.
     * It does nothing when no dp is cached or no device id is set.
     */
    void uploadCache();

    void deviceFirmwareUpgrade(String path, int otaType, String type, OnBleUpgradeListener listener);

    void startIotDataTransfer(DevIotDataBean devDataBean, OnBleSendChannelListener listener);

    void registerTransferListener(OnBleDataTransferListener listener);

    void unregisterTransferListener(OnBleDataTransferListener listener);

    void registerOnMultiModeDevStatusListener(OnMultiModeDevStatusListener onMultiModeDevStatusListener);

    void unregisterOnMultiModeDevStatusListener(OnMultiModeDevStatusListener onMultiModeDevStatusListener);

    void publishTransferData(byte[] bytes, IResultCallback callback);
}
