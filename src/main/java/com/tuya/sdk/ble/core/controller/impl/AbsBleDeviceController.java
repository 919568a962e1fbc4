/*
 * Abstract base for a BLE device controller. It holds a ControllerBean that describes the device,
 * picks a protocol delegate from the device type, and forwards connect, pairing, data point,
 * activation, data channel and IoT transfer calls to that delegate. Results come back through
 * ActionResponse callbacks and the listener fields, and this class routes them to abstract hooks
 * that subclasses implement. setControllerBean must run first, because it creates the delegate
 * that nearly every other method dereferences. A ControllerStatus gates some actions, and
 * activeValue records when connect and publish activity last happened.
 */
package com.tuya.sdk.ble.core.controller.impl;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.ble.BusinessLog;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.connect.DpsCache;
import com.tuya.sdk.ble.core.connect.DpsSender;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.protocol.ConnectOpt;
import com.tuya.sdk.ble.core.protocol.ITuyaBleFlow;
import com.tuya.sdk.ble.core.protocol.P1NormalProtocolDelegate;
import com.tuya.sdk.ble.core.protocol.P1SecurityProtocolDelegate;
import com.tuya.sdk.ble.core.protocol.P2SecurityProtocolDelegate;
import com.tuya.sdk.ble.core.protocol.P4SecurityProtocolDelegate;
import com.tuya.sdk.ble.core.protocol.api.OnBleDeviceRequestListener;
import com.tuya.sdk.ble.core.protocol.api.OnBleDpsReceiveListener;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.protocol.entity.BleDps;
import com.tuya.sdk.ble.core.protocol.entity.DevRequest;
import com.tuya.sdk.ble.core.protocol.entity.DeviceInfoRsp;
import com.tuya.sdk.ble.core.protocol.entity.InputParam;
import com.tuya.sdk.ble.core.protocol.entity.PairParam;
import com.tuya.sdk.ble.core.protocol.entity.PairRsp;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.utils.ObjectUtil;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleIoTChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙配网对外管控类
 */
public abstract class AbsBleDeviceController implements IConnectController, Handler.Callback {

    public static final String TAG = "tyble_BleDeviceController";

    /**
     * Bound to the main looper with this controller as its callback. The constructor passes the
     * same handler to DpsCache.
     */
    public SafeHandler mHandler;

    public BLEBusiness mBusiness;

    /**
     * Keys read from the caller's params map by sendActivateInfo, sendWifiInfo and
     * sendActivatedInfo. The values are copied into the map sent to the delegate, converted to
     * strings except for packetMaxSize.
     */
    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_SSID = "ssid";

    public static final String PARAM_PWD = "pwd";

    public static final String PARAM_MAC = "mac";

    public static final String PARAM_REGION = "region";

    public static final String PARAM_ENV = "env";

    public static final String PARAM_PACKET_MAX_SIZE = "packetMaxSize";

    public DpsCache dpsCache;

    /**
     * Read here to gate actions: fetchDeviceInfoRet, resetDevice, unbindDevice, setControllerBean
     * and the multi-mode ack all branch on it. Nothing in this class changes it.
     */
    public ControllerStatus status;

    public ControllerBean controllerBean;

    /**
     * Null until generateProtocolDelegate creates it. Once created it is kept for the life of the
     * controller.
     */
    public ITuyaBleFlow tuyaProtocol;

    /**
     * Epoch milliseconds of the last connect attempt, connect result or accepted publishDps. It is
     * 0 until one of these happens.
     */
    public long activeValue = 0;


    public OnBleIoTChannelListener mOnBleIoTChannelListener;
    /**
     * -1 means unknown. startConnectAction resets it to -1, and device requests with code 2 set
     * it.
     */
    public int mNetStatus = -1; // netStatus
    /**
     * Packet size taken from a device IoT request (code 6). startIotDataTransfer refuses to send
     * while it is -1 or any other value not above zero.
     */
    public int mIotPacketMaxSize = -1;

    /**
     * Creates the handler before DpsCache, which needs it. controllerBean and tuyaProtocol stay
     * null until setControllerBean runs.
     */
    public AbsBleDeviceController() {
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        status = new ControllerStatus();
        mBusiness = new BLEBusiness();
        dpsCache = new DpsCache(mHandler);
    }

    /**
     * Maps controllerBean.deviceType to a delegate. 100 gives P1 normal, 102 gives P1 security,
     * 400, 403 and 404 give P4 security, and every other value gives P2 security; for example,
     * type 401 falls to the default and gets P2. Each delegate gets a ConnectOpt built from the
     * bean's address and autoConnect flag. Returns at once if a delegate already exists.
     */
    private void generateProtocolDelegate() {
        if (tuyaProtocol != null)
            return;

        int type = controllerBean.deviceType;
        switch (type) {
            case 100:
                tuyaProtocol = new P1NormalProtocolDelegate(new ConnectOpt(controllerBean.address, controllerBean.autoConnect));
                break;

            case 102:
                tuyaProtocol = new P1SecurityProtocolDelegate(new ConnectOpt(controllerBean.address, controllerBean.autoConnect));
                break;

            case 400:
            case 403:  // 403 使用4代协议
            case 404: {
                tuyaProtocol = new P4SecurityProtocolDelegate(new ConnectOpt(controllerBean.address, controllerBean.autoConnect));
            }
            break;

            default:
                tuyaProtocol = new P2SecurityProtocolDelegate(new ConnectOpt(controllerBean.address, controllerBean.autoConnect));
                break;
        }

        // Without these registrations, status changes, data point uploads, device requests and
        // multi-mode status from the delegate would never reach the abstract hooks.
        tuyaProtocol.registerConnectStatusListener(onBleConnectStatusChangeListener);
        tuyaProtocol.registerDpsReceiveListener(onBleDpsReceiveListener);
        tuyaProtocol.registerDeviceRequestListener(onBleDeviceRequestListener);
        tuyaProtocol. registerMultiModeDevStatusListener(onMultiModeDevStatusListener);
        
    }


    @Override
    public long activeValue() {
        return activeValue;
    }

    public void disconnectBleConnectAction() {
        tuyaProtocol.disconnectBleConnectAction();
    }

    /**
     * Subclass hooks, called from the listener fields below when the delegate reports an event.
     */
    public abstract void bleConnectStatusChange(String address, String status);

    public abstract void bleDpsUpload(BleDps dps);

    public abstract void bleDeviceRequest(DevRequest request);

    public abstract void multiModeDevActivateStatusChanged(int activateStatus);



    /**
     * When the delegate needs a cloud auth key and status is pre-connecting or activating, the
     * bean's login key, the server auth key and the given authKey go to the delegate first. The
     * info request then goes out, and its result goes to fetchDeviceInfoSuccess or
     * fetchDeviceInfoFailure.
     */
    public void fetchDeviceInfoRet(String authKey) {
        if(tuyaProtocol.needCloudAuthKey()) {
            if (status.isPreConnecting() || status.isActivating()) {
                tuyaProtocol.setSecurityRawKey(controllerBean.loginKey, controllerBean.serverAuthKey, authKey);
            }
        }

        InputParam input = new InputParam();

        // True only while status is connecting; every other state sends false.
        input.reconnect = status.isConnecting();

        input.uuid = controllerBean.uuid;
        tuyaProtocol.fetchDeviceInfoRet(input, new ActionResponse<DeviceInfoRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                fetchDeviceInfoFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(DeviceInfoRsp data) {
                fetchDeviceInfoSuccess(data);
            }
        });
    }

    public abstract void fetchDeviceInfoSuccess(DeviceInfoRsp rsp);

    public abstract void fetchDeviceInfoFailure(int code, String error);

    @Override
    public String getDeviceId() {
        return controllerBean.devId;
    }

    @Override
    public String getDeviceUuid() {
        return controllerBean.uuid;
    }

    @Override
    public int getDeviceType() {
        return controllerBean.deviceType;
    }

    @Override
    public BLEDpResponseBean getAllDpBLEDpResponseBean() {
        return dpsCache.getAllDpBLEDpResponseBean();
    }

    /**
     * Only a physical status of exactly 2 counts as connected.
     */
    public boolean isBLEConnected() {
        return tuyaProtocol.getBlePhyConnectStatus() == 2;
    }


    public void fetchWifiDevInfoRet(ActionResponse<WiFiDevInfo> callback) {
        tuyaProtocol.fetchWifiDevInfoRet(callback);
    }

    /**
     * The delegate's outcome is routed to pairDeviceSuccess or pairDeviceFailure.
     */
    public void pairDevice(PairParam user) {
        tuyaProtocol.pairDevice(user, new ActionResponse<PairRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                pairDeviceFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(PairRsp data) {
                pairDeviceSuccess(data);
            }
        });
    }

    public abstract void pairDeviceSuccess(PairRsp rsp);

    public abstract void pairDeviceFailure(int code, String error);

    /**
     * DpsSender.combineSendDps turns the dps string into parallel lists of ids, types and values.
     * If any list is null or the id list is empty, the call logs, reports 205223 DPS_INVALID and
     * sends nothing.
     */
    public void publishDps(String dps, String productId, ActionResponse<Boolean> callback) {
        DpsSender.Combine combine = DpsSender.combineSendDps(dps, productId);
        if(combine.dpIdList == null || combine.dpTypeList == null || combine.valueList == null || combine.dpIdList.size() == 0) {
            saveConfigLog("[publish]no dps or dps is invalid");
            if(callback != null) {
                callback.onError(205223, "DPS_INVALID");
            }
            return;
        }
        tuyaProtocol.publishDps(combine, callback);
        // Stamped right after the delegate call returns, not when the device answers.
        activeValue = System.currentTimeMillis();
    }

    /**
     * Each entry is parsed as an integer dp id. A non-numeric entry throws inside the loop, which
     * stops parsing but keeps the ids already added, so ["1","x","3"] queries only [1]. A null or
     * empty list sends a query with an empty id list.
     */
    public void queryDps(List<String> dpsList, ActionResponse<Boolean> callback) {

        List<Integer> dpIdList = new ArrayList<>();
        try {
            if (dpsList != null && dpsList.size() > 0) {
                for(String dp : dpsList) {
                    dpIdList.add(Integer.valueOf(dp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DpsSender.QueryDp query = new DpsSender.QueryDp();
        query.dpIdList=dpIdList;
        tuyaProtocol.queryDps(query, callback);
    }

    /**
     * While status is activating, pre-connecting or pre-connected this does nothing and the
     * callback is not invoked. Otherwise the delegate resets the device.
     */
    public void resetDevice(ActionResponse<Boolean> callback) {
        if (status.isActivating() || status.isPreConnecting() || status.isPreConnected()) {

        } else {
            tuyaProtocol.resetDevice(callback);
        }
    }

    /**
     * Same gate as resetDevice: in those three states the callback is not invoked.
     */
    public void unbindDevice(ActionResponse<Boolean> callback) {
        if (status.isActivating() || status.isPreConnecting() || status.isPreConnected()) {

        } else {
            tuyaProtocol.unbindDevice(callback);
        }
    }

    /**
     * token, ssid and pwd must all be present and non-null; otherwise the callback gets 205202
     * PARAM_ERROR. params itself must not be null. Values become strings in a new map, and mac is
     * added only when present and non-null. No other key is forwarded.
     */
    public void sendActivateInfo(Map<String, Object> params, ActionResponse<Boolean> callback) {
        if (!params.containsKey(PARAM_TOKEN) || params.get(PARAM_TOKEN) == null
                || (!params.containsKey(PARAM_SSID) || params.get(PARAM_SSID) == null)
                || (!params.containsKey(PARAM_PWD) || params.get(PARAM_PWD) == null)) {
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }

        Map<String, String> mParams = new HashMap<>();


        mParams.put(PARAM_TOKEN, params.get(PARAM_TOKEN).toString());
        mParams.put(PARAM_SSID, params.get(PARAM_SSID).toString());
        mParams.put(PARAM_PWD, params.get(PARAM_PWD).toString());


        if (params.containsKey(PARAM_MAC) && params.get(PARAM_MAC) != null) {
            mParams.put(PARAM_MAC, params.get(PARAM_MAC).toString());
        }

        tuyaProtocol.sendActivateInfo(mParams, callback);
    }

    /**
     * ssid, pwd, region and env are all required, and no optional key is forwarded, so a mac entry
     * is dropped.
     */
    public void sendWifiInfo(Map<String, Object> params, ActionResponse<Boolean> callback) {
        if ((!params.containsKey(PARAM_SSID) || params.get(PARAM_SSID) == null)
                || (!params.containsKey(PARAM_PWD) || params.get(PARAM_PWD) == null)
                || (!params.containsKey(PARAM_REGION) || params.get(PARAM_REGION) == null)
                || (!params.containsKey(PARAM_ENV) || params.get(PARAM_ENV) == null)) {
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }

        Map<String, String> mParams = new HashMap<>();

        mParams.put(PARAM_SSID, params.get(PARAM_SSID).toString());
        mParams.put(PARAM_PWD, params.get(PARAM_PWD).toString());
        mParams.put(PARAM_REGION, params.get(PARAM_REGION).toString());
        mParams.put(PARAM_ENV, params.get(PARAM_ENV).toString());

        tuyaProtocol.sendWifiInfo(mParams, callback);
    }

    public void sendZigBeeActivateInfo(Map<String, Object> params, ActionResponse<Boolean> callback) {
        tuyaProtocol.sendZigBeeActivateInfo(params, callback);
    }

    /**
     * Stamps activeValue and clears mNetStatus before connecting. It stamps activeValue again on
     * either outcome, before calling connectFailure or connectSuccess with the delegate's result
     * string.
     */
    public void startConnectAction() {
        activeValue = System.currentTimeMillis();
        mNetStatus = -1; // reset netStatus
        tuyaProtocol.startConnectAction(new ActionResponse<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                activeValue = System.currentTimeMillis();
                connectFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                activeValue = System.currentTimeMillis();
                connectSuccess(data);
            }
        });
    }

    public abstract void connectFailure(int code, String error);

    public abstract void connectSuccess(String bindToken);

    /**
     * generateProtocolDelegate registers this listener and the three below on the delegate.
     */
    public final OnBleConnectStatusChangeListener onBleConnectStatusChangeListener = new OnBleConnectStatusChangeListener() {
        @Override
        public void onStatusChanged(String address, String status) {
            bleConnectStatusChange(address, status);
        }
    };

    public final OnBleDpsReceiveListener onBleDpsReceiveListener = new OnBleDpsReceiveListener() {
        @Override
        public void onDpsUpload(BleDps dps) {
            bleDpsUpload(dps);
        }
    };

    /**
     * Code 2 parses the input's string form as the network status and stores it in mNetStatus and
     * in the DpsCache; non-numeric input is caught and leaves both unchanged. Code 6 records the
     * packet max size of a DevIotDataBean and hands the bean to the IoT listener. If no listener
     * is registered or the params are another type, that request is dropped. Any other code goes
     * to bleDeviceRequest.
     */
    public final OnBleDeviceRequestListener onBleDeviceRequestListener = new OnBleDeviceRequestListener() {
        @Override
        public void onRequest(DevRequest data) {
            // netStatus
            switch (data.getDr_code()) {
                case 2:
                    try{
                        mNetStatus = Integer.parseInt(String.valueOf(data.getInput()));
                        dpsCache.setNetStatus(mNetStatus);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    if(data.getRequestParams() instanceof DevIotDataBean && mOnBleIoTChannelListener != null){
                        DevIotDataBean requestParams = (DevIotDataBean) data.getRequestParams();
                        mIotPacketMaxSize = requestParams.getPacketMaxSize();
                        mOnBleIoTChannelListener.onReceive(getDeviceId(), requestParams);
                    }
                    break;
                default:bleDeviceRequest(data);break;
            }

        }
    };

    public final OnMultiModeDevStatusListener onMultiModeDevStatusListener = new OnMultiModeDevStatusListener() {
        @Override
        public void onActivatorStatusChanged(int type) {
            // The ack tells the device whether status is connected, and it is sent before the
            // subclass hook sees the new activator status.
            tuyaProtocol.sendReceiveAck(status.isConnected());
            multiModeDevActivateStatusChanged(type);
        }
    };

    @Override
    public void startDataChannel(DataChannelListener dataChannelListener) {
        tuyaProtocol.startDataChannel(dataChannelListener);
    }

    /**
     * 开启数据通道监听
     */
    @Override
    public void startDataChannel(String address, int type, DataChannelListener dataChannelListener) {
        tuyaProtocol.startDataChannel(address, type, dataChannelListener);
    }

    /**
     * 关闭数据通道监听
     */
    @Override
    public void stopDataChannel() {
        tuyaProtocol.stopDataChannel();
    }

    /**
     * 注册透传的监听器
     */
    @Override
    public void registerTransferListener(OnBleDataTransferListener listener) {
        tuyaProtocol.registerTransferListener(listener);
    }

    /**
     * 取消注册透传的监听器
     */
    @Override
    public void unregisterTransferListener(OnBleDataTransferListener listener) {
        tuyaProtocol.unregisterTransferListener(listener);
    }

    /**
     * 发送透传数据
     *
     * @param datas    发送数据byte[]
     * @param callback 回调
     */
    @Override
    public void publishTransferData(byte[] datas, final IResultCallback callback) {
        // Null or empty data fails with code "error" and never reaches the delegate.
        if (datas == null || datas.length == 0) {
            if (callback != null) {
                callback.onError("error", "data is empty");
            }
            return;
        }
        tuyaProtocol.publishTransferData(datas, callback);
    }

    @Override
    public void connectOrRegisterDevice() {

    }

    // 同步设备所有点位
    public void syncDeviceAllDps() {
        // Both outcomes are ignored, so callers get no result.
        tuyaProtocol.syncDeviceAllDps(new ActionResponse<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(String data) {
            }
        });
    }

    /**
     * Allows one IoT transfer at a time. compareAndSet sets it at the start, and it is cleared on
     * every later exit: size error, delegate error or delegate success.
     */
    public final AtomicBoolean sendIOTStatus = new AtomicBoolean(false);
    @Override
    public void startIotDataTransfer(DevIotDataBean devIotDataBean, final OnBleSendChannelListener listener) {
        // A call made while a transfer is in flight fails with 205114 and leaves the flag set for
        // the running transfer.
        if(!sendIOTStatus.compareAndSet(false,true)){
            if(listener != null) {
                listener.onFailure(205114, "CODE_SDK_IOT_CHANNEL_SENDING_DATA_MSG");
            }
            return;
        }
        // The size comes only from a device request with code 6. Until one arrives the send fails
        // with 205115, and the flag is released first so a later call can try again.
        if (mIotPacketMaxSize <= 0 ) {
            sendIOTStatus.set(false);
            if(listener != null) {
                listener.onFailure(205115, "CODE_SDK_IOT_CHANNEL_PARAM_ERROR_MSG");
            }
            return;
        }
        // The device's size overrides any packet size the caller put in the bean.
        devIotDataBean.setPacketMaxSize(mIotPacketMaxSize);
        tuyaProtocol.startIotDataTransfer(devIotDataBean, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                sendIOTStatus.set(false);
                if(listener != null) {
                    listener.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                sendIOTStatus.set(false);
                if(listener != null) {
                    // A false result from the delegate is reported as failure 205113.
                    if(data){
                        listener.onSuccess();
                    }else{
                        listener.onFailure(205113, "CODE_SDK_IOT_CHANNEL_SEND_ERROR_MSG");
                    }
                }
            }
        });
    }

    /**
     * A null argument is ignored, so an earlier listener stays registered.
     */
    public void registerDevIotRequestListener(OnBleIoTChannelListener IoTDataListener) {
        if(IoTDataListener != null){
            mOnBleIoTChannelListener = IoTDataListener;
        }
    }

    @Override
    public void registerBleConfigListener(OnBleConfigListener bleConfigListener) {

    }

    @Override
    public void uploadCache() {
        dpsCache.uploadCache();
    }

    @Override
    public int requestRssi(BleRssiListener bleRssiListener) {
        return tuyaProtocol.requestRssi(bleRssiListener);
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * The delegate is left as it is, so it keeps the ConnectOpt built from the earlier address and
     * autoConnect.
     */
    @Override
    public void updateControllerBean(ControllerBean controllerBean) {
        ObjectUtil.copyFields(this.controllerBean, controllerBean, controllerBean.updateFields);
    }

    @Override
    public void setInfo(boolean isBind, boolean isBleReconnectConfig, String devId, int deviceType, String address, String productKey, String uuid, String signKey, String wifiSSID, boolean isLanConfig, boolean isBluetoothConfig, Map<String, Object> extraParam) {

    }

    /**
     * Must run before any method that uses tuyaProtocol. Until then the delegate is null and those
     * methods throw a NullPointerException. A device logged in now keeps its devId and keys: only
     * the given fields change.
     */
    @Override
    public void setControllerBean(ControllerBean controllerBean) {
        // Outside the connected state the bean is replaced whole. generateProtocolDelegate keeps
        // any delegate already made, so a new deviceType or address has no effect after the first
        // call.
        if (status.isConnected()) {
            updateControllerBean(controllerBean);
            return;
        }
        this.controllerBean = controllerBean;
        generateProtocolDelegate();
    }

    public void sendZigBeeOldActivate(ActionResponse<Boolean> callback) {
        tuyaProtocol.sendZigBeeOldActivate(callback);
    }
    
    /**
     * packetMaxSize must pass ObjectUtil.isNumber and parse to a value above zero; otherwise the
     * callback gets 205202 PARAM_ERROR.
     */
    public void sendActivatedInfo(Map<String, Object> param, ActionResponse<Boolean> callback) {
        Object packetMaxSizeObj = param.get(PARAM_PACKET_MAX_SIZE);

        if ((!ObjectUtil.isNumber(packetMaxSizeObj))) {
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        int packetMaxSize = Integer.parseInt(packetMaxSizeObj.toString());
        if (packetMaxSize <= 0 ) {
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        // Removes the key from the caller's own map, so the size travels only as the separate
        // argument.
        param.remove(PARAM_PACKET_MAX_SIZE);
        tuyaProtocol.sendActivatedInfo(param, packetMaxSize,  callback);
    }

    @Override
    public void stopConfig() {

    }



    /**
     * Logs under the bean's address, so controllerBean must be set. publishDps calls this on
     * invalid data points.
     */
    public void saveConfigLog(String log) {
        BusinessLog.mInstance.saveConfigLog(controllerBean.address, log);
    }

    /**
     * Stores the device info response in the bean. The device's reported id goes into oldDevId,
     * and devId is left unchanged.
     */
    public void saveDeviceInfoRep(DeviceInfoRsp response) {
        controllerBean.dv = response.deviceVersion;
        controllerBean.pv = response.protocolVersion;
        controllerBean.authKey = response.authKey;
        controllerBean.oldDevId = response.devId;
        controllerBean.mv = response.mcuVersion;
        controllerBean.newAuthKey = response.newAuthKey;
        controllerBean.needBeaconKey = response.needBeaconKey;
        controllerBean.plugPlayFlag = response.plugPlayFlag;
        controllerBean.zigbeeMac = response.zigbeeMac;
        controllerBean.deviceCapability = response.deviceCapability;
        controllerBean.otaChannelList = response.otaChannelList;

    }
}
