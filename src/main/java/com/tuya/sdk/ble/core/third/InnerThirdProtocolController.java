/*
 * Adapts a third-party ITuyaBluetoothFlow to the SDK's IConnectController interface. Many
 * controller calls are forwarded to the flow when one is present and skipped otherwise, while the
 * rest are empty or return fixed values. The controller also registers itself with the flow as its
 * OnThirdConnectListener. It turns the flow's connect-success, disconnect and error callbacks into
 * OnBleConfigListener events with the status strings CONNECTING, CONNECTED and CONNECT_BREAK.
 * registerBleActivatorListener must run before any event can reach a listener, and mDevId gates
 * the CONNECTING notices.
 */
package com.tuya.sdk.ble.core.third;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.controller.listener.OnConnectListener;
import com.tuya.sdk.ble.core.controller.listener.OnRevChannelListener;
import com.tuya.sdk.ble.core.controller.listener.OnSendChannelListener;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.api.ITuyaBluetoothFlow;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.api.OnThirdConnectListener;
import com.tuya.smart.android.ble.bean.ThirdConnectErrorBean;
import com.tuya.smart.android.ble.bean.ThirdConnectInfoBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class InnerThirdProtocolController implements IConnectController, OnThirdConnectListener {

    /**
     * Set once in the constructor; every forwarding method checks it for null, so a null flow
     * makes those calls do nothing.
     */
    public ITuyaBluetoothFlow flow;
    /**
     * Assigned only by registerBleActivatorListener, and only when flow is non-null; every status
     * relay checks it first.
     */
    public OnBleConfigListener onBleConfigListener;
    /**
     * Device id used for the CONNECTING notices; it is updated by setControllerBean when the bean
     * carries a non-empty devId, and by onConnectedSuccess.
     */
    public String mDevId;

    public InnerThirdProtocolController(ITuyaBluetoothFlow flow) {
        this.flow = flow;
    }

    @Override
    public void uploadCache() {

    }

    @Override
    public BLEDpResponseBean getAllDpBLEDpResponseBean() {
        return null;
    }

    @Override
    public void setInfo(boolean isBind, boolean isShare, String productId, int deviceType, String categoryCode, String address, String uuid, String ifKeyFlag, String devId, boolean isBleOnlineUnbindReset, boolean isWatchDogAfterBind, Map<String, Object> pDids) {

    }

    @Override
    public void connectOrRegisterDevice() {

    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void setControllerBean(ControllerBean mControllerBean) {
        if (flow != null && mControllerBean != null) {
            // mDevId is only overwritten by a non-empty devId, so an earlier id survives a bean
            // without one, while the flow still receives the bean's devId as it is.
            if (!TextUtils.isEmpty(mControllerBean.devId)) {
                mDevId = mControllerBean.devId;

            }
            // Copies the controller bean into the flow's own bean type; the directly and isForce
            // flags go into exInfo and the other values into top-level fields.
            ThirdConnectInfoBean connectInfoBean = new ThirdConnectInfoBean();

            connectInfoBean.devId = mControllerBean.devId;
            connectInfoBean.activatorParams = mControllerBean.params;
            connectInfoBean.address = mControllerBean.address;
            connectInfoBean.deviceType = mControllerBean.deviceType;
            connectInfoBean.productId = mControllerBean.productId;
            connectInfoBean.uuid = mControllerBean.uuid;
            connectInfoBean.exInfo.directly = mControllerBean.directly;

            connectInfoBean.exInfo.isForce = mControllerBean.isForce;

            flow.setControllerBean(connectInfoBean);


        }
    }

    @Override
    public void registerBleConfigListener(OnBleConfigListener listener) {

    }

    @Override
    public void updateControllerBean(ControllerBean mControllerBean) {

    }

    @Override
    public int getDeviceNetStatus() {
        return 0;
    }

    /**
     * Always returns 0 whether or not a flow exists; the RSSI value itself reaches the caller only
     * through the listener.
     */
    @Override
    public int requestRssi(BleRssiListener listener) {
        if (null != flow) {
            flow.requestRssi(listener);
        }
        return 0;
    }

    @Override
    public void sendDps(String message, String json, IResultCallback callback) {
        if (flow != null) {
            flow.sendDps(message, json, callback);
        }
    }

    @Override
    public void registerTransferListener(OnBleDataTransferListener listener) {

    }

    @Override
    public void unregisterTransferListener(OnBleDataTransferListener listener) {

    }

    @Override
    public void registerOnMultiModeDevStatusListener(OnMultiModeDevStatusListener onMultiModeListener) {

    }

    @Override
    public void unregisterOnMultiModeDevStatusListener(OnMultiModeDevStatusListener onMultiModeListener) {

    }

    @Override
    public void activator() {
        // The CONNECTING notice is sent before flow.activator() is started; it is skipped when no
        // listener is registered or no device id is known yet.
        if (flow != null) {
            if (onBleConfigListener != null && !TextUtils.isEmpty(mDevId)) {
                onBleConfigListener.onConnectStatusChanged(mDevId, "CONNECTING");
            }
            flow.activator();
        }
    }

    @Override
    public void connect() {
        // Same order as activator(): the status notice first, then flow.connect().
        if (flow != null) {
            if (onBleConfigListener != null && !TextUtils.isEmpty(mDevId)) {
                onBleConfigListener.onConnectStatusChanged(mDevId, "CONNECTING");
            }
            flow.connect();
        }
    }

    @Override
    public void sendChannel(int channelType, Map<String, Object> data, OnSendChannelListener listener) {

    }

    @Override
    public void revChannel(int channelType, Map<String, Object> data, OnRevChannelListener listener) {

    }

    @Override
    public void startDataChannel(DataChannelListener listener) {

    }

    @Override
    public void startDataChannel(String productId, int productTypeId, DataChannelListener listener) {

    }

    @Override
    public void stopDataChannel() {

    }

    @Override
    public void publishTransferData(byte[] data, IResultCallback callback) {

    }

    @Override
    public void startIotDataTransfer(DevIotDataBean devIotDataBean, final OnBleSendChannelListener listener) {

    }

    @Override
    public void stopConfig() {

    }

    @Override
    public void registerOnPreConnectListener(OnConnectListener onConnectListener) {

    }

    @Override
    public void unregisterOnPreConnectListener(OnConnectListener onConnectListener) {

    }

    @Override
    public void preConnect() {

    }

    @Override
    public void deviceFirmwareUpgrade(String s, int i, String s1, OnBleUpgradeListener onBleUpgradeListener) {
        if (null != flow) {
            flow.deviceFirmwareUpgrade(s,i,s1,onBleUpgradeListener);
        }
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        if (null != flow) {
            flow.resetFactory(callback);
        }
    }

    @Override
    public void disconnectDevice() {
        if (null != flow) {
            flow.disconnectDevice();
        }
    }

    @Override
    public void unbindDevice(IResultCallback callback) {
        if (null != flow) {
            flow.unbindDevice(callback);
        }
    }

    @Override
    public void stopActivator() {
        if (flow != null) {
            flow.stopActivator();
        }
    }

    @Override
    public boolean isPaired() {
        // False when there is no flow; otherwise the flow's own paired state decides.
        return null != flow && flow.isConnectAndPaired();
    }

    @Override
    public boolean isInConfig() {
        return null != flow && flow.isInActivating();
    }

    @Override
    public void onConnectedSuccess(String uuid, DeviceBean deviceBean) {

        // mDevId is taken from the connected device even when no listener is registered, so later
        // CONNECTING notices use this id.
        mDevId = deviceBean.getDevId();
        if (flow != null && onBleConfigListener != null) {
            // onConfigSuccess is reported before the CONNECTED status change, and the status
            // change needs a non-empty device id.
            onBleConfigListener.onConfigSuccess(uuid, deviceBean);
            if (!TextUtils.isEmpty(deviceBean.getDevId())) {
                onBleConfigListener.onConnectStatusChanged(deviceBean.getDevId(), "CONNECTED");
            }
        }
    }

    @Override
    public void onDisconnect(String devId, String uuid, String deviceName) {
        // Relayed only when both a flow and a listener exist. A status change is sent only for a
        // non-empty devId.
        if (flow != null && onBleConfigListener != null) {
            // The fourth argument is true here, while onConnectError passes false to onError.
            onBleConfigListener.onDisconnect(devId, uuid, deviceName, true);
            if (!TextUtils.isEmpty(devId)) {
                onBleConfigListener.onConnectStatusChanged(devId, "CONNECT_BREAK");
            }

        }

    }

    @Override
    public void onConnectError(ThirdConnectErrorBean errorBean) {
        // A null errorBean is dropped; otherwise every error field is forwarded, and a non-empty
        // devId also gets CONNECT_BREAK.
        if (flow != null && onBleConfigListener != null && errorBean != null) {
            onBleConfigListener.onError(errorBean.devId, errorBean.uuid, errorBean.devName, false,
                    errorBean.errorCode, errorBean.errorMsg, errorBean.extInfo);
            if (!TextUtils.isEmpty(errorBean.devId)) {
                onBleConfigListener.onConnectStatusChanged(errorBean.devId, "CONNECT_BREAK");
            }
        }
    }


    @Override
    public void queryDps(List<String> dpIdList, IResultCallback iResultCallback) {
        if (flow != null) {
            flow.queryDps(dpIdList, iResultCallback);
        }
    }

    @Override
    public long activeValue() {
        return 0;
    }

    @Override
    public String getDeviceUuid() {
        // These getters fall back to null or 0 when there is no flow.
        return flow != null ? flow.getDeviceUuid() : null;
    }

    @Override
    public String getDeviceId() {
        return flow != null ? flow.getDeviceId() : null;
    }

    @Override
    public int getDeviceType() {
        return flow != null ? flow.getDeviceType() : 0;
    }

    @Override
    public void registerBleActivatorListener(OnBleConfigListener listener) {
        // Without a flow the listener is not stored at all. With a flow, this controller rather
        // than the listener is registered with it, so flow events pass through the status logic
        // above before reaching the listener.
        if (flow != null) {
            this.onBleConfigListener = listener;
            flow.registerBleActivatorListener(this);
        }
    }
}
