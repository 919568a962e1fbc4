/*
 * Declares the operations a caller drives against one BLE device: link setup and teardown, device
 * info, key material, pairing, Wi-Fi and ZigBee activation, dps publish and query, OTA, transfer
 * and data channels, and listener registration. Most methods are void and report through an
 * ActionResponse, IResultCallback or listener, so their results arrive later rather than as return
 * values; requestRssi and getBlePhyConnectStatus are the two that return an int directly.
 */
package com.tuya.sdk.ble.core.protocol;

import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.connect.DpsSender;
import com.tuya.sdk.ble.core.protocol.api.ActionOtaResponse;
import com.tuya.sdk.ble.core.protocol.api.OnBleDeviceRequestListener;
import com.tuya.sdk.ble.core.protocol.api.OnBleDpsReceiveListener;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.protocol.entity.BleOtaParam;
import com.tuya.sdk.ble.core.protocol.entity.DevRequest;
import com.tuya.sdk.ble.core.protocol.entity.DeviceInfoRsp;
import com.tuya.sdk.ble.core.protocol.entity.InputParam;
import com.tuya.sdk.ble.core.protocol.entity.PairParam;
import com.tuya.sdk.ble.core.protocol.entity.PairRsp;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.Map;

/**
 * The protocol with one device, whatever its version: the steps of connecting, pairing and activating, dps, OTA and data channels.
 */
public interface ITuyaBleFlow {
    /**
     * Whether the flow needs a key from the cloud; P1NormalProtocolDelegate answers false, while
     * P1SecurityProtocolDelegate keeps its parent's answer.
     */
    boolean needCloudAuthKey();

    void fetchDeviceInfoRet(InputParam inputParam, ActionResponse<DeviceInfoRsp> actionResponse);

    void fetchWifiDevInfoRet(ActionResponse<WiFiDevInfo> actionResponse);

    /**
     * Overload taking the login key together with a cloud auth key and its random; the overload
     * below takes the login key alone.
     */
    void setSecurityRawKey(String loginKey, String cloudAuthKey, String cloudAuthKeyRandom);

    void setSecurityRawKey(String loginKey);

    void pairDevice(PairParam pairParam, ActionResponse<PairRsp> actionResponse);

    void sendWifiInfo(Map<String, String> wifiSsidInfo, ActionResponse<Boolean> actionResponse);

    void sendActivateInfo(Map<String, String> activateInfo, ActionResponse<Boolean> actionResponse);

    /**
     * Unlike sendActivateInfo, the values here are Objects rather than Strings, and an int type
     * goes with them.
     */
    void sendActivatedInfo(Map<String, Object> activatedInfo, int type, ActionResponse<Boolean> actionResponse);

    int requestRssi(BleRssiListener listener);

    void publishTransferData(byte[] data, IResultCallback callback);

    void sendZigBeeActivateInfo(Map<String, Object> json, ActionResponse<Boolean> actionResponse);

    void sendZigBeeOldActivate(ActionResponse<Boolean> actionResponse);

    void registerTransferListener(OnBleDataTransferListener listener);

    void unregisterTransferListener(OnBleDataTransferListener listener);

    void otaDevice(BleOtaParam bleOtaParam, ActionOtaResponse actionResponse);

    void disconnectBleConnectAction();

    void stopDataChannel();

    void startDataChannel(DataChannelListener payLoad);

    int getBlePhyConnectStatus();

    void registerConnectStatusListener(OnBleConnectStatusChangeListener listener);

    void registerMultiModeDevStatusListener(OnMultiModeDevStatusListener listener);

    void startConnectAction(ActionResponse<String> actionResponse);

    /**
     * The boolean picks between single-mode and other devices; there is no callback, so a caller
     * gets no result.
     */
    void sendReceiveAck(boolean singleMode);

    void queryDps(DpsSender.QueryDp queryDp, ActionResponse<Boolean> booleanActionResponse);

    void registerDpsReceiveListener(OnBleDpsReceiveListener listener);

    void registerDeviceRequestListener(OnBleDeviceRequestListener listener);

    void startIotDataTransfer(DevIotDataBean devIotDataBean, ActionResponse<Boolean> booleanActionResponse);

    /**
     * Takes back a DevRequest that OnBleDeviceRequestListener delivered; the request's req_sn is
     * what ties this answer to the device's frame.
     */
    void onBusinessResult(DevRequest request, ActionResponse<Boolean> response);

    /**
     * Sends dps built up in a DpsSender.Combine; queryDps above asks for them with a
     * DpsSender.QueryDp instead.
     */
    void publishDps(DpsSender.Combine combine, ActionResponse<Boolean> response);

    /**
     * Overload of startDataChannel that also takes a local key and a channel number besides the
     * listener.
     */
    void startDataChannel(String localKey, int channel, DataChannelListener listener);

    void resetDevice(ActionResponse<Boolean> response);

    void unbindDevice(ActionResponse<Boolean> response);

    void syncDeviceAllDps(ActionResponse<String> response);
}
