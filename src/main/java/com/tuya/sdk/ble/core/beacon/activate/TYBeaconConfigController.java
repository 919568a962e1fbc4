/*
 * Drives activation of a BLE beacon device through the cloud, plus one optional beacon exchange.
 * setDeviceConfig builds the BleActivatorConfig from a scan result, and activator or
 * connectOrRegisterDevice then calls startActivate. startActivate registers the device in the
 * cloud, getDeviceDetail reads its beaconData meta, and sendBeaconKey may push the beacon key over
 * the shared beacon connector. mStatus gates the cloud callbacks, which act only while it is
 * ACTIVATING; results reach listenerList through notifyConfigSuccess or onErrorPrint, which set
 * SUCCESS or FAIL. stopActivate moves the run to FAIL and removes any device already created in
 * the cloud; the remaining interface methods are inert.
 */
package com.tuya.sdk.ble.core.beacon.activate;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.GattCode;
import com.tuya.sdk.ble.core.analysis.BeaconStatHelper;
import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector;
import com.tuya.sdk.ble.core.beacon.manager.TuyaBeaconManager;
import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconParams;
import com.tuya.sdk.ble.core.beacon.sender.BeaconSNCache;
import com.tuya.sdk.ble.core.beacon.sender.TyBeaconRequest;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.BeaconBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.controller.listener.OnConnectListener;
import com.tuya.sdk.ble.core.controller.listener.OnRevChannelListener;
import com.tuya.sdk.ble.core.controller.listener.OnSendChannelListener;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description : 蓝牙beacon 广播配网
 */


public class TYBeaconConfigController implements IConnectController {
    public static final String TAG = "tyble_" + TYBeaconConfigController.class.getSimpleName();
    /**
     * Shared by both register methods, which reject null and duplicate listeners. The notifiers
     * iterate a copy taken under this list's monitor.
     */
    public final List<OnBleConfigListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * Must be set by setDeviceConfig before activation or stop is called, because start, stop and
     * both notifiers dereference it.
     */
    public BleActivatorConfig activatorConfig;//作为配网参数
    /**
     * Holds the cloud activation result: devId, localKey and beaconKey for the key exchange. It is
     * cleared at each new start and is used by stopActivate when mDeviceBean is still null.
     */
    public BLEActiveBean mBLEActiveBean;//激活信息
    /**
     * 配网状态0：未开始；1：配网中；2：配网成功；3：配网失败
     */
    public AtomicInteger mStatus = new AtomicInteger(STATUS_CONFIG_READY);
    public static final int STATUS_CONFIG_READY = 0;
    public static final int STATUS_CONFIG_ACTIVATING = 1;
    public static final int STATUS_CONFIG_ACTIVATE_SUCCESS = 2;
    public static final int STATUS_CONFIG_ACTIVATE_FAIL = 3;
    /**
     * Device detail from queryDev. It stays null until that query succeeds, so onErrorPrint
     * reports a null product id for any failure before that point.
     */
    public DeviceBean mDeviceBean;
    public BeaconBusiness mBusiness = new BeaconBusiness();
    /**
     * Taken from the TuyaBeaconManager singleton when the controller is constructed; the beacon
     * request, cancel and disconnect all go through it.
     */
    public TuyaBeaconConnector mConnector = TuyaBeaconManager.getInstance().getTuyaBeaconConnector();


    /**
     * Runs after cloud activation. The meta "beaconData" decides whether activation is already
     * complete or a beacon key must be sent first. Without beaconData, or with a pv other than
     * "00", the run fails with 105.
     */
    private void getDeviceDetail(final String devId) {
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean result) {
                if (!isInConfig()) {
                    return;
                }
                mDeviceBean = result;
                String beaconDataStr = (String) result.getMeta().get("beaconData");
                if (beaconDataStr != null) {
                    // If the JSON parses to null, the callback returns without notifying any
                    // listener, and mStatus stays ACTIVATING until stopActivate.
                    Map<String, String> map = (Map<String, String>) JSON.parse(beaconDataStr);
                    if (map == null) {
                        return;
                    }
                    // flag is a hex string. For example, "80" parses to 128, which narrows to byte
                    // -128, and -128 & 0x80 is 0x80, so the run succeeds at once. "00" gives 0,
                    // which selects the key exchange.
                    byte beaconFlag = (byte) Integer.parseInt((String) map.get("flag"), 16);
                    //  判断是否使用 beacon 二类秘钥激活
                    boolean beaconKey = (beaconFlag & 0x80) == 0;
                    if (!beaconKey) {
                        notifyConfigSuccess(mDeviceBean);
                        return;
                    }
                    String pv = map.get("pv");
                    // Only pv "00" leads to the key exchange. The sequence cache for this mac is
                    // reset before the request is sent.
                    if ("00".equals(pv)) {
                        BeaconSNCache.getInstance().resetSn(activatorConfig.getMac());
                        // The local key from cloud activation goes in as the request's secret key,
                        // while the beacon key travels as its payload.
                        sendBeaconKey(devId, activatorConfig.getMac(), mBLEActiveBean.getLocalKey());
                        return;
                    }
                }
                onErrorPrint(105, GattCode.getCodeMsg(105));
            }

            @Override
            public void onError(String code, String error) {
                if (!isInConfig()) {
                    return;
                }
                // Query failures are reported as 116 with the server's message, but are ignored if
                // the run was stopped meanwhile.
                onErrorPrint(116, error);
            }
        });
    }


    private void notifyConfigError(int code, String msg) {
        String message = "notifyConfigError " + " code = " + code +
                ", msg = " + msg + ", listener size = " + listenerList.size();
        // Status becomes FAIL before the callbacks, so a listener that checks isInConfig sees the
        // run as ended, and could start a new one.
        mStatus.set(STATUS_CONFIG_ACTIVATE_FAIL);

        synchronized (listenerList) {
            // Iterating a copy means that listeners added during dispatch do not join this round.
            List<OnBleConfigListener> list = new ArrayList<>(listenerList);
            for (OnBleConfigListener listener : list) {
                // Only the uuid, code and message carry data; the other arguments are empty
                // strings, false and null.
                listener.onError("", activatorConfig.getUuid(), "", false, code, msg, null);
            }
            list.clear();
        }
    }

    /**
     * 通知配网成功
     */
    private void notifyConfigSuccess(DeviceBean mDeviceBean) {
        // Set before the stats call and the callbacks, so later cloud callbacks fail their
        // isInConfig check and do nothing.
        mStatus.set(STATUS_CONFIG_ACTIVATE_SUCCESS);
        BeaconStatHelper.getInstance().configStatSuccess(activatorConfig.getMac(), mDeviceBean.getProductId());
        String message = "notifyConfigSuccess" + "  deviceBean = " + mDeviceBean;
        synchronized (listenerList) {
            List<OnBleConfigListener> list = new ArrayList<>(listenerList);
            for (OnBleConfigListener listener : list) {
                // The device bean's uuid is overwritten with the mac before each callback, while
                // the listener's first argument is the config uuid.
                mDeviceBean.setUuid(activatorConfig.getMac());
                listener.onConfigSuccess(activatorConfig.getUuid(), mDeviceBean);
            }
            list.clear();
        }
    }

    private void onErrorPrint(int code, String msg) {
        String productId = mDeviceBean == null ? null : mDeviceBean.getProductId();
        // The failure is recorded in stats before listeners hear the error.
        BeaconStatHelper.getInstance().configStatFail(activatorConfig.getMac(), productId, code);
        notifyConfigError(code, msg);
    }

    private void sendBeaconKey(final String devId, String mac, final String secretKey) {
        String message = "sendBeaconKey  " + "   beaconKey = " + mBLEActiveBean.getBeaconKey() +
                " localKey = " + mBLEActiveBean.getLocalKey() + "    localKeyBytes = "
                + ByteUtil.bytesToHexString(mBLEActiveBean.getLocalKey().getBytes());

        TuyaBeaconConnector.BeaconResponseListener listener = new TuyaBeaconConnector.BeaconResponseListener() {
            @Override
            public boolean handleBeaconMessage(int type, TYBeaconParams params) {
                // Type 4 with sub-command 1 or 3 ends the run in success. Returning true marks the
                // message handled; any other message returns false.
                if (type == 4 &&
                        (params.getSubCmd() == 1 || params.getSubCmd() == 3)) {
                    notifyConfigSuccess(mDeviceBean);
                    // The disconnect happens only after listeners have been told of success.
                    mConnector.disconnect();
                    return true;
                }
                return false;
            }

            @Override
            public void handleError(String code, String errorMsg) {
                // mDeviceBean is always set before sendBeaconKey runs, so the cloud device is
                // removed here before listeners hear 205501.
                mBusiness.removeDevice(mDeviceBean.getDevId(), null);
                onErrorPrint(205501, "ISSUE_BEACON_KEY_ERROR_MSG");
            }
        };
        // Command 2 carries the beacon key, and one retry is allowed on timeout.
        TyBeaconRequest request = new TyBeaconRequest.Builder()
                .setCmd((byte) 2)
                .setParams(mBLEActiveBean.getBeaconKey())
                .setSecretKey(secretKey)
                .setMac(mac)
                .setDevId(devId)
                .setTimeoutRetryCount(1)
                .setBeaconResponseListener(listener)
                .build();
        mConnector.sendBeaconRequest(request);
    }

    private void startActivate(BleActivatorConfig config) {
        String message = "startActivate() called mac = " + activatorConfig.getMac();

        // An empty mac ends the call silently, with no status change and no listener callback.
        if (TextUtils.isEmpty(activatorConfig.getMac())) {
            return;
        }
        // A second start while activating is ignored; after SUCCESS or FAIL a new run may begin.
        if (mStatus.get() == STATUS_CONFIG_ACTIVATING) {
            return;
        }
        // Results of a previous run are cleared so that stopActivate cannot remove an older
        // device.
        mBLEActiveBean = null;
        mDeviceBean = null;
        BeaconStatHelper.getInstance().configStatStart(activatorConfig.getMac());
        // Set to ACTIVATING before the cloud call, so its callbacks pass the isInConfig check.
        mStatus.set(STATUS_CONFIG_ACTIVATING);
        mBusiness.activateBeaconDevice(config.getHomeId(), config.getMac(), config.getRaw(), config.getProtocolVer(), new Business.ResultListener<BLEActiveBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, BLEActiveBean bleActiveBean, String errorMessage) {
                if (!isInConfig()) {
                    return;
                }
                String message = "error code = " + bizResponse.getErrorCode() + "msg = " + bizResponse.getErrorMsg();
                // A cloud failure maps to 105, with the server error code passed as the message
                // text.
                onErrorPrint(105, bizResponse.getErrorCode());

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, BLEActiveBean result, String apiName) {
                if (!isInConfig()) {
                    return;
                }
                // A success response can still carry an errorCode. The guest strong-bind refusal
                // maps to 124, and any other code maps to 114.
                if (!TextUtils.isEmpty(result.getErrorCode())) {
                    // 访客不支持强绑定
                    if (TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", result.getErrorCode())) {
                        onErrorPrint(124, GattCode.getCodeMsg(124));
                    } else {
                        onErrorPrint(114, GattCode.getCodeMsg(114));
                    }
                } else {
                    // Stored before the detail query, so stopActivate can remove the device if the
                    // run is stopped during that query.
                    mBLEActiveBean = result;
                    getDeviceDetail(result.getDevId());
                }
            }
        });


    }

    /**
     * Does nothing unless a run is in progress. Listeners hear code 113 before the pending beacon
     * requests are cancelled. The cloud device is removed only if cloud activation already
     * succeeded.
     */
    private void stopActivate(BleActivatorConfig config) {
        if (isInConfig()) {
            // Set to FAIL before onErrorPrint, so the run no longer counts as in config while
            // listeners are notified; notifyConfigError then sets FAIL again.
            mStatus.set(STATUS_CONFIG_ACTIVATE_FAIL);
            onErrorPrint(113, GattCode.getCodeMsg(113));
            mConnector.cancelAllRequest();
            // mDeviceBean supplies the devId once queryDev has succeeded; otherwise the activation
            // bean's devId is used.
            if (mDeviceBean != null) {
                mBusiness.removeDevice(mDeviceBean.getDevId(), null);
            } else if (mBLEActiveBean != null) {
                mBusiness.removeDevice(mBLEActiveBean.getDevId(), null);
            }
        }
    }

    public void setDeviceConfig(long homeId, BLEScanDevBean activator, Map<String, Object> bundle) {
        BleActivatorConfig.Builder builder = new BleActivatorConfig.Builder();
        // isShare is fixed to false. raw is the scan record rendered by ByteUtil.byteToString, and
        // the protocol version becomes its String.valueOf text.
        builder.setMac(activator.mac)
                .setHomeId(homeId)
                .setIsShare(false)
                .setProductId(activator.productId)
                .setUuid(activator.devUuId)
                .setRaw(ByteUtil.byteToString(activator.scanRecord))
                .setProtocolVer(String.valueOf(activator.protocolVersion));
        this.activatorConfig = builder.build();
    }

    /**
     * ------------  实现IConnectController的方法
     */
    @Override
    public void connect() {

    }

    @Override
    public void preConnect() {

    }

    @Override
    public void connectOrRegisterDevice() {
        // Same entry point as activator().
        startActivate(activatorConfig);
    }

    @Override
    public void disconnectDevice() {

    }

    @Override
    public void setInfo(boolean isP2P, boolean isMesh, String isMeshSyncName, int deviceType, String devId, String macAddress, String uuid, String meshId, String productId, boolean isShare, boolean isB, Map<String, Object> activeBundle) {

    }

    @Override
    public void setControllerBean(ControllerBean bean) {

    }

    @Override
    public void updateControllerBean(ControllerBean controllerBean) {

    }

    @Override
    public void registerOnPreConnectListener(OnConnectListener waitingCallback) {

    }

    @Override
    public void unregisterOnPreConnectListener(OnConnectListener waitingCallback) {

    }

    @Override
    public boolean isPaired() {
        // Fixed return values; the identity getters below report no device id, uuid or tag, and
        // the net status is -1.
        return true;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getDeviceUuid() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getDeviceNetStatus() {
        return -1;
    }

    @Override
    public long activeValue() {
        return 0;
    }

    @Override
    public void stopActivator() {
        stopActivate(activatorConfig);
    }

    @Override
    public void activator() {
        startActivate(activatorConfig);
    }

    @Override
    public void registerBleActivatorListener(OnBleConfigListener listener) {
        // Both register methods add to the same list, so a listener registered through either one
        // gets each result once.
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    @Override
    public void registerBleConfigListener(OnBleConfigListener listener) {
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    @Override
    public void stopConfig() {
        // Same as stopActivator().
        stopActivate(activatorConfig);
    }

    @Override
    public boolean isInConfig() {
        // True only while ACTIVATING; READY, SUCCESS and FAIL all count as not in config.
        return mStatus.get() == STATUS_CONFIG_ACTIVATING;
    }

    @Override
    public void resetFactory(IResultCallback callback) {

    }

    @Override
    public int requestRssi(BleRssiListener rssiListener) {
        return 0;
    }

    @Override
    public void startDataChannel(String type, int dataHandleType, DataChannelListener dataChannelListener) {

    }

    @Override
    public void startDataChannel(DataChannelListener dataChannelListener) {

    }

    @Override
    public void stopDataChannel() {

    }

    @Override
    public void sendDps(String dps, String type, IResultCallback callback) {

    }

    @Override
    public BLEDpResponseBean getAllDpBLEDpResponseBean() {
        return null;
    }

    @Override
    public void queryDps(List<String> filterDpIds, IResultCallback callback) {

    }

    @Override
    public void revChannel(int type, Map<String, Object> bytes, OnRevChannelListener listener) {

    }

    @Override
    public void sendChannel(int type, Map<String, Object> bytes, OnSendChannelListener listener) {

    }

    @Override
    public void unbindDevice(IResultCallback callback) {

    }

    @Override
    public void uploadCache() {

    }

    @Override
    public void deviceFirmwareUpgrade(String path, int otaType, String type, OnBleUpgradeListener listener) {
        // Firmware upgrade is refused by calling the listener's onFail with "not support"; with a
        // null listener, nothing happens.
        if (listener != null) {
            listener.onFail("error", "not support");
        }
    }

    @Override
    public void startIotDataTransfer(DevIotDataBean devDataBean, OnBleSendChannelListener listener) {

    }

    @Override
    public void registerTransferListener(OnBleDataTransferListener listener) {

    }

    @Override
    public void unregisterTransferListener(OnBleDataTransferListener listener) {

    }

    @Override
    public void registerOnMultiModeDevStatusListener(OnMultiModeDevStatusListener onMultiModeDevStatusListener) {

    }

    @Override
    public void unregisterOnMultiModeDevStatusListener(OnMultiModeDevStatusListener onMultiModeDevStatusListener) {

    }

    @Override
    public void publishTransferData(byte[] bytes, IResultCallback callback) {

    }
}
