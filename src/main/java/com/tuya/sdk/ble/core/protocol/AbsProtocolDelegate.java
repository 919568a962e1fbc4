/*
 * Base BLE protocol flow for one device address, which turns each asynchronous device request into
 * a stored callback plus a delayed main-looper timeout message. Request methods such as
 * fetchDeviceInfoRet, pairDevice and sendWifiInfo record the callback and start a timer. The
 * matching super* result method removes that timer's message and reports to the callback, while
 * handleMessage sends each expired message id down the same error path with a fixed code.
 * Connection goes through TuyaConnectService: startConnectAction builds a ConnectBuilder from the
 * abstract assembleConnectBuilder and passes this object as the ConnectResponse, and addXRequest
 * queues writes only while the service reports status 2. Key material gathered during the info
 * fetch and pairing accumulates in securityRaw, and OTA progress and data-channel results are
 * relayed to their listeners.
 */
package com.tuya.sdk.ble.core.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.connect.DpsSender;
import com.tuya.sdk.ble.core.connect.TuyaUUIDs;
import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiDevInfoRep;
import com.tuya.sdk.ble.core.protocol.api.ActionOtaResponse;
import com.tuya.sdk.ble.core.protocol.api.OnBleDeviceRequestListener;
import com.tuya.sdk.ble.core.protocol.api.OnBleDpsReceiveListener;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.protocol.entity.BleDps;
import com.tuya.sdk.ble.core.protocol.entity.BleOtaParam;
import com.tuya.sdk.ble.core.protocol.entity.DeviceInfoRsp;
import com.tuya.sdk.ble.core.protocol.entity.InputParam;
import com.tuya.sdk.ble.core.protocol.entity.PairParam;
import com.tuya.sdk.ble.core.protocol.entity.PairRsp;
import com.tuya.sdk.ble.core.protocol.holder.AckSnHolder;
import com.tuya.sdk.ble.core.protocol.holder.SecurityRaw;
import com.tuya.sdk.ble.core.utils.ObjectUtil;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DataCustomChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.connect.ConnectBuilder;
import com.tuya.smart.android.ble.connect.api.ConnectResponse;
import com.tuya.smart.android.ble.connect.api.INotifyDelegate;
import com.tuya.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;
import com.tuya.smart.android.ble.connect.request.XRequest;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as its own Handler.Callback for the timeouts, its own ConnectResponse for the connect
 * call and a connect-status listener that forwards to a single registered listener.
 */
public abstract class AbsProtocolDelegate implements ITuyaBleFlow, Handler.Callback, ConnectResponse, INotifyDelegate, OnBleConnectStatusChangeListener {

    public static final String TAG = "tyble_AbsProtocolDelegate";

    public static final String PARAM_MAC = "mac";
    public static final String PARAM_PWD = "pwd";
    public static final String PARAM_SSID = "ssid";
    public static final String PARAM_TOKEN = "token";

    /**
     * Message ids for mHandler, one per pending request kind; each is scheduled by a request
     * method and removed by its matching result method, so the ids must stay distinct.
     */
    public static final int WHAT_DEVICE_INFO_TIMEOUT = 100;
    public static final int WHAT_DEVICE_PAIR_TIMEOUT = 101;
    public static final int WHAT_OTA_PER_STEP_TIMEOUT = 102;
    /**
     * Declared as an instance final rather than static, but it is still a constant expression
     * because it is final and initialised with a literal, which lets handleMessage use it as a
     * case label.
     */
    public final int WHAT_DATA_CHANNEL_V4_TIMEOUT = 103;
    public static final int WHAT_WIFI_DEVICE_INFO_TIMEOUT = 104;
    public static final int WHAT_SEND_ACTIVATE_INFO_TIMEOUT = 105;
    public static final int WHAT_SEND_WIFI_INFO_TIMEOUT = 106;
    public static final int WHAT_SEND_DEVICE_ACTIVATED_INFO_TIMEOUT = 107;
    public static final int WHAT_SEND_ZIG_BEE_ACTIVATE_INFO_TIMEOUT = 108;
    public static final int WHAT_SEND_ZIG_BEE_OLD_ACTIVATE_TIMEOUT = 109;
    public static final int WHAT_SEND_IOT_DATA_TIMEOUT = 110;

    /**
     * Delays in milliseconds: 10 s for most requests, 30 s for pairing and 15 s per OTA step; the
     * OTA one is restarted on every progress report.
     */
    public final int TIME_DATA_CHANNEL_V4_TIMEOUT = 10000;
    public static final long CONNECT_TIME_OUT = 40000;
    public static final long TIME_DEFAULT_CALLBACK_TIMEOUT = 10000;
    public static final long TIME_DEVICE_PAIR_TIMEOUT = 30000;
    public static final long TIME_OTA_STEP_TIMEOUT = 15000;

    /**
     * Accumulates uuid, devId and key material across fetchDeviceInfoRet, setSecurityRawKey,
     * pairDevice and superFetchDeviceInfoRetSuccess; later steps read whatever was written last.
     */
    public SecurityRaw securityRaw;

    /**
     * Copy-on-write, so listeners can be added or removed while notifyDataTransferReport is
     * iterating.
     */
    public final List<OnBleDataTransferListener> transferListenerList = new CopyOnWriteArrayList<>();
    public DataChannelListener mDataChannelListener;
    public BleOtaParam mBleOtaParam;
    public String mMac = "";
    /**
     * Usable payload bytes per write; 20 holds until a connection reports its MTU, and
     * onConnectSuccess then replaces it.
     */
    public int mGattMTU = 20;
    /**
     * Last OTA percent forwarded to actionOtaResponse; starts at 0.
     */
    public int lastPercent;

    public OnBleConnectStatusChangeListener onBleConnectStatusChangeListener;
    public OnMultiModeDevStatusListener onMultiModeDevStatusListener;
    public OnBleDeviceRequestListener onBleDeviceRequestListener;
    public OnBleDpsReceiveListener onBleDpsReceiveListener;
    /**
     * One slot per request kind: a new request of the same kind replaces the stored callback, so
     * only the latest caller hears the result or the timeout.
     */
    public ActionResponse<DeviceInfoRsp> deviceInfoRepActionResponse;
    public ActionResponse<PairRsp> pairRepActionResponse;
    public ActionResponse<WiFiDevInfo> wiFiDevInfoActionResponse;
    public ActionResponse<Boolean> sendActivateInfoResponse;
    public ActionResponse<Boolean> sendWifiInfoResponse;
    public ActionResponse<Boolean> sendActivatedInfoResponse;
    public ActionResponse<Boolean> sendZigBeeActivateInfoResponse;
    public ActionResponse<Boolean> sendZigBeeOldActivateResponse;
    public ActionResponse<Boolean> sendIOTInfoResponse;
    public ActionResponse<String> connectActionResponse;
    public ConnectOpt mConnectOpt;
    /**
     * Handed to a DataCustomChannelListener in onDataChannelSuccess; this class only reads it.
     */
    public Map<String, Object> channelDataMap = new HashMap<>();
    /**
     * Bound to the main looper in the constructor, so every timeout-driven error is delivered on
     * the main thread.
     */
    public Handler mHandler;
    public ActionOtaResponse actionOtaResponse;

    public AbsProtocolDelegate(ConnectOpt connectOpt) {
        mConnectOpt = connectOpt;
        this.mMac = connectOpt.mAddress;
        // Passing this as the callback routes every expired message to handleMessage.
        mHandler = new Handler(Looper.getMainLooper(), this);
        securityRaw = new SecurityRaw();
    }

    /**
     * 是否需要使用云端authKey，需要子类自己实现
     */
    @Override
    public boolean needCloudAuthKey() {
        return false;
    }

    public abstract ConnectBuilder assembleConnectBuilder();

    /**
     * Queues a request on the write characteristic; fails it if the device is not connected.
     */
    public void addXRequest(XRequest request) {
        // Both defaults apply only when the service UUID is null; a request that names its own
        // service keeps its characteristic as given.
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(TuyaUUIDs.TUYA_WRITE_SERVICE);
            request.setCharacterUuid(TuyaUUIDs.TUYA_WRITE_CHARACTER_UUID);
        }
        // The mac is always overwritten with this delegate's address, so the request goes to this
        // device whatever it carried before.
        request.setMac(mMac);
        int connectStatus = TuyaConnectService.getService().getConnectStatus(mMac);
        // Only status 2 queues the request; any other status fails it at once through
        // deliverError, and it never reaches the queue.
        if (connectStatus == 2) {
            TuyaConnectService.getService().addRequest(request);
        } else {
            request.deliverError(new BleConnectionException("connect break."));
        }
    }

    /**
     * Null or empty payloads are dropped before any listener runs. Listeners are called on the
     * caller's thread, in registration order, over a snapshot, so a listener that unregisters
     * during the loop is still called for this payload.
     */
    public void notifyDataTransferReport(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        synchronized (transferListenerList) {
            String log = "notifyDataTransferReport transferListenerList.size:" + transferListenerList.size();
            List<OnBleDataTransferListener> tempList = new ArrayList<>(transferListenerList);
            for (OnBleDataTransferListener listener : tempList) {
                listener.onReceive(value);
            }
        }
    }

    @Override
    public void onConnectSuccess(String uuid, int mtu) {
        String log = "onConnectSuccess() called with: mac = [" + uuid + "]";
        // The ATT write payload is the MTU minus its 3 header bytes; for example a negotiated MTU
        // of 23 gives 20, the same as the default, and 247 gives 244.
        mGattMTU = mtu - 3;
        // reset sn
        AckSnHolder.getInstance().resetSn(mMac);
        // Success is reported only after the sequence reset above, so anything sent from inside
        // the callback sees the reset state.
        if (connectActionResponse != null) {
            connectActionResponse.onSuccess(uuid);
        }

    }

    @Override
    public void onConnectError(int code, String errorMsg) {
        // Connect failures pass through with the service's own code and message; no timeout
        // message is involved here.
        String log = "onError() called with: code = [" + code + "], msg = [" + errorMsg + "]";
        if (connectActionResponse != null) {
            connectActionResponse.onError(code, errorMsg);
        }
    }

    /**
     * Only the uuid and callback are stored here, and a 10 s timer is started; the reply must come
     * through superFetchDeviceInfoRetSuccess or superFetchDeviceInfoRetError, and both cancel the
     * timer. Two calls leave two timer messages, and either result removes both, because
     * removeMessages clears every message with that id.
     */
    @Override
    public void fetchDeviceInfoRet(InputParam inputParam, ActionResponse<DeviceInfoRsp> actionResponse) {
        securityRaw.uuid = inputParam.uuid;
        this.deviceInfoRepActionResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_DEVICE_INFO_TIMEOUT, TIME_DEFAULT_CALLBACK_TIMEOUT);
    }

    /**
     * Follows the same pattern as fetchDeviceInfoRet; it completes through
     * superFetchWifiDevInfoRetSuccess or superFetchWifiDeviceInfoRetError, or through the 10 s
     * timeout with 205220.
     */
    @Override
    public void fetchWifiDevInfoRet(ActionResponse<WiFiDevInfo> actionResponse) {
        this.wiFiDevInfoActionResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_WIFI_DEVICE_INFO_TIMEOUT, TIME_DEFAULT_CALLBACK_TIMEOUT);
    }

    @Override
    public void setSecurityRawKey(String loginKey, String cloudAuthKey, String cloudAuthKeyRandom) {
        securityRaw.cloudAuthKey = cloudAuthKey;
        securityRaw.cloudAuthKeyRandom = cloudAuthKeyRandom;
        securityRaw.loginKey = loginKey;
    }

    /**
     * Sets only the login key; cloud auth values from an earlier three-argument call stay in
     * securityRaw.
     */
    @Override
    public void setSecurityRawKey(String loginKey) {
        securityRaw.loginKey = loginKey;
    }

    /**
     * Overwrites uuid, devId and loginKey in securityRaw, replacing any uuid set by
     * fetchDeviceInfoRet, and allows 30 s before handleMessage reports 205213.
     */
    @Override
    public void pairDevice(PairParam pairParam, ActionResponse<PairRsp> actionResponse) {
        securityRaw.uuid = pairParam.uuid;
        securityRaw.devId = pairParam.devId;
        securityRaw.loginKey = pairParam.loginKey;
        pairRepActionResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_DEVICE_PAIR_TIMEOUT, TIME_DEVICE_PAIR_TIMEOUT);
    }

    @Override
    public void sendWifiInfo(Map<String, String> wifiSsidInfo, ActionResponse<Boolean> actionResponse) {
        // The map must be non-null. A missing ssid or pwd key fails at once with 205202, without
        // storing the callback or starting a timer; only the presence of each key is checked, so a
        // null or empty value passes.
        if (!wifiSsidInfo.containsKey(PARAM_SSID)) {
            if (actionResponse != null) {
                actionResponse.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        if (!wifiSsidInfo.containsKey(PARAM_PWD)) {
            if (actionResponse != null) {
                actionResponse.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        this.sendWifiInfoResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_SEND_WIFI_INFO_TIMEOUT, TIME_DEFAULT_CALLBACK_TIMEOUT);
    }

    /**
     * Requires token, ssid and pwd, checked in that order, and answers the first one missing with
     * 205202; as in sendWifiInfo, a rejected call stores nothing and starts no timer.
     */
    @Override
    public void sendActivateInfo(Map<String, String> activateInfo, ActionResponse<Boolean> actionResponse) {
        if (!activateInfo.containsKey(PARAM_TOKEN)) {
            if (actionResponse != null) {
                actionResponse.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        if (!activateInfo.containsKey(PARAM_SSID)) {
            if (actionResponse != null) {
                actionResponse.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        if (!activateInfo.containsKey(PARAM_PWD)) {
            if (actionResponse != null) {
                actionResponse.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        // Changes the caller's map: a mac key with a null or empty value is removed rather than
        // rejected, so a map holding token, ssid, pwd and an empty mac goes on with the first
        // three keys only.
        if (activateInfo.containsKey(PARAM_MAC) && TextUtils.isEmpty(activateInfo.get(PARAM_MAC))) {
            activateInfo.remove(PARAM_MAC);
        }
        this.sendActivateInfoResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_SEND_ACTIVATE_INFO_TIMEOUT, TIME_DEFAULT_CALLBACK_TIMEOUT);
    }

    /**
     * Only records the callback, and no timer is started here; completion comes through
     * superSendDeviceActivatedInfoRetSuccess or superSendDeviceActivatedInfoRetError.
     */
    @Override
    public void sendActivatedInfo(Map<String, Object> activatedInfo, int type, ActionResponse<Boolean> actionResponse) {
        this.sendActivatedInfoResponse = actionResponse;
    }

    /**
     * Reads the RSSI asynchronously and returns 0 at once. A read status of 0 is reported as
     * success with the RSSI value, and any other status as failure.
     */
    @Override
    public int requestRssi(final BleRssiListener listener) {
        BleInstance.getInstance().getTool().readRssi(mMac, new BleReadRssiResponse() {
            @Override
            public void onResponse(int status, Integer data) {
                if (listener != null) {
                    listener.onResult((status == 0), data);
                }
            }
        });
        return 0;
    }

    /**
     * Rejects by default with 205201, passed as a string because IResultCallback takes a string
     * code.
     */
    @Override
    public void publishTransferData(byte[] data, IResultCallback callback) {
        if (callback != null) {
            callback.onError(String.valueOf(205201), "FUNCTION_NOT_SUPPORT");
        }
    }

    public void setDataChannelListener(DataChannelListener listener) {
        mDataChannelListener = listener;
    }

    /**
     * Neither ZigBee call validates its input; each stores its callback and starts the 10 s timer
     * that ends in 205220.
     */
    @Override
    public void sendZigBeeActivateInfo(Map<String, Object> json, ActionResponse<Boolean> actionResponse) {
        this.sendZigBeeActivateInfoResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_SEND_ZIG_BEE_ACTIVATE_INFO_TIMEOUT, TIME_DEFAULT_CALLBACK_TIMEOUT);
    }

    @Override
    public void sendZigBeeOldActivate(ActionResponse<Boolean> actionResponse) {
        this.sendZigBeeOldActivateResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_SEND_ZIG_BEE_OLD_ACTIVATE_TIMEOUT, TIME_DEFAULT_CALLBACK_TIMEOUT);
    }

    /**
     * Null and already-registered listeners are ignored, so each listener receives a given payload
     * once.
     */
    @Override
    public void registerTransferListener(OnBleDataTransferListener listener) {
        if (listener != null && !transferListenerList.contains(listener)) {
            transferListenerList.add(listener);
        }
    }

    @Override
    public void unregisterTransferListener(OnBleDataTransferListener listener) {
        if (listener != null) {
            transferListenerList.remove(listener);
        }
    }

    /**
     * Stores the OTA parameters and callback, starts the 15 s per-step timer, then reports
     * onOtaReady(-1) to the new callback straight away.
     */
    @Override
    public void otaDevice(BleOtaParam bleOtaParam, ActionOtaResponse actionResponse) {
        this.mBleOtaParam = bleOtaParam;
        this.actionOtaResponse = actionResponse;
        mHandler.sendEmptyMessageDelayed(WHAT_OTA_PER_STEP_TIMEOUT, TIME_OTA_STEP_TIMEOUT);
        onOtaReady(-1);
    }

    /**
     * Shared error path for the device-info fetch, also taken by its timeout with 205205; the
     * timer is cancelled first so a late timeout cannot report a second error.
     */
    public void superFetchDeviceInfoRetError(int errorCode, String disPlayErrorMsg) {
        String log = "superFetchDeviceInfoRetError() called with: code = [" + errorCode + "], msg = [" + disPlayErrorMsg + "]";
        mHandler.removeMessages(WHAT_DEVICE_INFO_TIMEOUT);
        if (deviceInfoRepActionResponse != null) {
            deviceInfoRepActionResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    /**
     * The new auth key, srand and auth key are saved into securityRaw before the callback runs, so
     * later steps such as pairing can read them; srand stays only in securityRaw and is not copied
     * into the DeviceInfoRsp.
     */
    public void superFetchDeviceInfoRetSuccess(DeviceInfoRep rep) {
        String log = "superFetchDeviceInfoRetSuccess: rep " + rep;
        securityRaw.newAuthKey = rep.newAuthKey;
        securityRaw.srand = rep.srand;
        securityRaw.authKey = rep.authKey;
        DeviceInfoRsp deviceInfoRsp = new DeviceInfoRsp();
        deviceInfoRsp.deviceVersion = rep.deviceVersion;
        deviceInfoRsp.protocolVersion = rep.protocolVersion;
        deviceInfoRsp.flag = rep.flag;
        deviceInfoRsp.isBind = rep.isBind;
        deviceInfoRsp.newAuthKey = rep.newAuthKey;
        deviceInfoRsp.hardwareVersion = rep.hardwareVersion;
        deviceInfoRsp.authKey = rep.authKey;
        deviceInfoRsp.devId = rep.devId;
        deviceInfoRsp.mcuVersion = rep.mcuVersion;
        deviceInfoRsp.mcuHardVersion = rep.mcuHardVersion;
        deviceInfoRsp.needBeaconKey = rep.needBeaconKey;
        deviceInfoRsp.plugPlayFlag = rep.plugPlayFlag;
        deviceInfoRsp.zigbeeMac = rep.zigbeeMac;
        deviceInfoRsp.deviceCapability = rep.deviceCapability;
        deviceInfoRsp.otaChannelList = rep.otaChannelList;
        mHandler.removeMessages(WHAT_DEVICE_INFO_TIMEOUT);
        if (deviceInfoRepActionResponse != null) {
            deviceInfoRepActionResponse.onSuccess(deviceInfoRsp);
        }
    }

    /**
     * Reached either from the protocol or from the 30 s pairing timeout with 205213.
     */
    public void superPairDeviceError(int errorCode, String disPlayErrorMsg) {
        String log = "superPairDeviceError() called with: code = [" + errorCode + "], msg = [" + disPlayErrorMsg + "]";
        mHandler.removeMessages(WHAT_DEVICE_PAIR_TIMEOUT);
        if (pairRepActionResponse != null) {
            pairRepActionResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    public void superPairDeviceSuccess(PairRsp pairRsp) {
        mHandler.removeMessages(WHAT_DEVICE_PAIR_TIMEOUT);
        if (pairRepActionResponse != null) {
            pairRepActionResponse.onSuccess(pairRsp);
        }
    }

    /**
     * Builds the WiFiDevInfo from the rep with ObjectUtil.copyFields, then cancels the timer and
     * reports.
     */
    public void superFetchWifiDevInfoRetSuccess(WiFiDevInfoRep wiFiDevInfoRep) {
        String log = "superFetchWifiDevInfoRetSuccess rep:" + JSON.toJSONString(wiFiDevInfoRep);
        WiFiDevInfo wiFiDevInfo = new WiFiDevInfo();
        ObjectUtil.copyFields(wiFiDevInfoRep, wiFiDevInfo);
        mHandler.removeMessages(WHAT_WIFI_DEVICE_INFO_TIMEOUT);
        if (wiFiDevInfoActionResponse != null) {
            wiFiDevInfoActionResponse.onSuccess(wiFiDevInfo);
        }
    }

    public void superFetchWifiDeviceInfoRetError(int errorCode, String disPlayErrorMsg) {
        String log = "superFetchWifiDeviceInfoRetError() called with: code = [" + errorCode + "], msg = [" + disPlayErrorMsg + "]";
        mHandler.removeMessages(WHAT_WIFI_DEVICE_INFO_TIMEOUT);
        if (wiFiDevInfoActionResponse != null) {
            wiFiDevInfoActionResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    /**
     * The given status becomes the success value, so false still arrives through onSuccess rather
     * than onError.
     */
    public void superSendWifiInfoSuccess(boolean status) {
        String log = "superSendWifiInfoSuccess status:" + status;
        mHandler.removeMessages(WHAT_SEND_WIFI_INFO_TIMEOUT);
        if (sendWifiInfoResponse != null) {
            sendWifiInfoResponse.onSuccess(status);
        }
    }

    public void superSendWifiInfoError(int errorCode, String disPlayErrorMsg) {
        String log = "superSendWifiInfoError code:" + errorCode + ", msg:" + disPlayErrorMsg;
        mHandler.removeMessages(WHAT_SEND_WIFI_INFO_TIMEOUT);
        if (sendWifiInfoResponse != null) {
            sendWifiInfoResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    /**
     * Like superSendWifiInfoSuccess, the status passes through onSuccess even when it is false.
     */
    public void superSendActivateInfoSuccess(boolean status) {
        String log = "superSendActivateInfoSuccess status:" + status;
        mHandler.removeMessages(WHAT_SEND_ACTIVATE_INFO_TIMEOUT);
        if (sendActivateInfoResponse != null) {
            sendActivateInfoResponse.onSuccess(status);
        }
    }

    public void superSendActivateInfoError(int errorCode, String disPlayErrorMsg) {
        String log = "superSendActivateInfoError code:" + errorCode + ", msg:" + disPlayErrorMsg;
        mHandler.removeMessages(WHAT_SEND_ACTIVATE_INFO_TIMEOUT);
        if (sendActivateInfoResponse != null) {
            sendActivateInfoResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    /**
     * Always reports true, since the device's reply carries no status here.
     */
    public void superSendDeviceActivatedInfoRetSuccess() {
        mHandler.removeMessages(WHAT_SEND_DEVICE_ACTIVATED_INFO_TIMEOUT);
        if (sendActivatedInfoResponse != null) {
            sendActivatedInfoResponse.onSuccess(true);
        }
    }

    public void superSendDeviceActivatedInfoRetError(int code, String msg) {
        String log = "superSendDeviceActivatedInfoRetError() called with: code = [" + code + "], msg = [" + msg + "]";
        mHandler.removeMessages(WHAT_SEND_DEVICE_ACTIVATED_INFO_TIMEOUT);
        if (sendActivatedInfoResponse != null) {
            sendActivatedInfoResponse.onError(code, msg);
        }
    }

    /**
     * The status reaches onSuccess unchanged; an error or the timeout goes through
     * superSendZigBeeActivateInfoError instead.
     */
    public void superSendZigBeeActivateInfoSuccess(boolean status) {
        String log = "superSendZigBeeActivateInfoSuccess status:" + status;
        mHandler.removeMessages(WHAT_SEND_ZIG_BEE_ACTIVATE_INFO_TIMEOUT);
        if (sendZigBeeActivateInfoResponse != null) {

            sendZigBeeActivateInfoResponse.onSuccess(status);
        }
    }

    public void superSendZigBeeActivateInfoError(int errorCode, String disPlayErrorMsg) {
        String log = "superSendZigBeeActivateInfoError code:" + errorCode + ", msg:" + disPlayErrorMsg;
        mHandler.removeMessages(WHAT_SEND_ZIG_BEE_ACTIVATE_INFO_TIMEOUT);
        if (sendZigBeeActivateInfoResponse != null) {
            sendZigBeeActivateInfoResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    public void superSendZigBeeOldActivateSuccess(boolean status) {
        String log = "superSendZigBeeOldActivateSuccess status:" + status;
        mHandler.removeMessages(WHAT_SEND_ZIG_BEE_OLD_ACTIVATE_TIMEOUT);
        if (sendZigBeeOldActivateResponse != null) {
            sendZigBeeOldActivateResponse.onSuccess(status);
        }
    }

    public void superSendZigBeeOldActivateError(int errorCode, String disPlayErrorMsg) {
        String log = "superSendZigBeeOldActivateError code:" + errorCode + ", msg:" + disPlayErrorMsg;
        mHandler.removeMessages(WHAT_SEND_ZIG_BEE_OLD_ACTIVATE_TIMEOUT);
        if (sendZigBeeOldActivateResponse != null) {
            sendZigBeeOldActivateResponse.onError(errorCode, disPlayErrorMsg);
        }
    }

    /**
     * Overload that uses type -1.
     */
    public void superUploadBleDps(int sn, int seq, BLEDpResponseBean bean) {
        superUploadBleDps(-1, sn, seq, bean);
    }

    /**
     * A BleDps is built only when a listener is registered; with none, the upload is dropped.
     */
    public void superUploadBleDps(int type, int sn, int seq, BLEDpResponseBean bean) {
        if (onBleDpsReceiveListener != null) {
            BleDps bleDps = new BleDps(type, sn, seq, bean);
            onBleDpsReceiveListener.onDpsUpload(bleDps);
        }
    }

    /**
     * Completes the callback stored by startIotDataTransfer with true.
     */
    public void superSendIOTInfoRetSuccess() {
        mHandler.removeMessages(WHAT_SEND_IOT_DATA_TIMEOUT);
        if (sendIOTInfoResponse != null) {
            sendIOTInfoResponse.onSuccess(true);
        }
    }

    public void superSendIOTInfoRetError(int code, String msg) {
        String log = "superSendIOTInfoRetError() called with: code = [" + code + "], msg = [" + msg + "]";
        mHandler.removeMessages(WHAT_SEND_IOT_DATA_TIMEOUT);
        if (sendIOTInfoResponse != null) {
            sendIOTInfoResponse.onError(code, msg);
        }
    }

    /**
     * Forwards to the one registered listener, if any; registerConnectStatusListener replaces it.
     */
    @Override
    public void onStatusChanged(String uuid, String status) {
        String log = "onStatusChanged() called with: mac = [" + uuid + "], state = [" + status + "]";
        if (onBleConnectStatusChangeListener != null) {
            onBleConnectStatusChangeListener.onStatusChanged(uuid, status);
        }
    }

    /**
     * Maps each expired message id to its error path with a fixed code: 205205 for device info,
     * 205213 for pairing, 205215 for an OTA step, 205107 for the data channel, 205112 for IoT
     * data, and 205220 for the Wi-Fi info and activation waits. Returning false lets the Handler's
     * own handleMessage run afterwards.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        String log = "handleMessage() called with: msg = [" + msg.what + "]";
        switch (msg.what) {
            case WHAT_DEVICE_INFO_TIMEOUT:
                superFetchDeviceInfoRetError(205205, "FETCH_DEVICE_INFO_TIMEOUT");
                break;
            case WHAT_DEVICE_PAIR_TIMEOUT:
                superPairDeviceError(205213, "DEVICE_PAIR_ERROR");
                break;
            case WHAT_OTA_PER_STEP_TIMEOUT:
                // The OTA timeout goes through onOtaError, which also removes any other pending
                // messages with that id.
                onOtaError(205215, "WHAT_OTA_PER_STEP_TIMEOUT");
                break;
            case WHAT_DATA_CHANNEL_V4_TIMEOUT:
                onDataChannelError(205107, "TIMEOUT");
                break;
            case WHAT_WIFI_DEVICE_INFO_TIMEOUT:
                superFetchWifiDeviceInfoRetError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case WHAT_SEND_ACTIVATE_INFO_TIMEOUT:
                superSendActivateInfoError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case WHAT_SEND_WIFI_INFO_TIMEOUT:
                superSendWifiInfoError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case WHAT_SEND_DEVICE_ACTIVATED_INFO_TIMEOUT:
                superSendDeviceActivatedInfoRetError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case WHAT_SEND_ZIG_BEE_ACTIVATE_INFO_TIMEOUT:
                superSendZigBeeActivateInfoError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case WHAT_SEND_ZIG_BEE_OLD_ACTIVATE_TIMEOUT:
                superSendZigBeeOldActivateError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case WHAT_SEND_IOT_DATA_TIMEOUT:
                superSendIOTInfoRetError(205112, "CODE_SDK_IOT_CHANNEL_TIMEOUT_ERROR_MSG");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Disconnecting is left to TuyaConnectService for this address.
     */
    @Override
    public void disconnectBleConnectAction() {
        TuyaConnectService.getService().disconnectBleDevice(mMac);
    }

    /**
     * No-op by default.
     */
    @Override
    public void stopDataChannel() {
        // nothing
    }

    /**
     * Fails the given listener with 205201 without storing it, so mDataChannelListener stays as
     * setDataChannelListener left it.
     */
    @Override
    public void startDataChannel(DataChannelListener payLoad) {
        if (payLoad != null) {
            payLoad.onFail(205201, "FUNCTION_NOT_SUPPORT");
        }
    }

    /**
     * Reads the same status that addXRequest compares against 2.
     */
    @Override
    public int getBlePhyConnectStatus() {
        return TuyaConnectService.getService().getConnectStatus(mMac);
    }

    /**
     * Single slot: registering replaces the previous listener, and null clears it; the multi-mode,
     * DPS and device-request registrations below work the same way.
     */
    @Override
    public void registerConnectStatusListener(OnBleConnectStatusChangeListener listener) {
        this.onBleConnectStatusChangeListener = listener;
    }

    @Override
    public void registerMultiModeDevStatusListener(OnMultiModeDevStatusListener listener) {
        this.onMultiModeDevStatusListener = listener;
    }

    /**
     * The callback is stored before connecting because the service reports back through this
     * object's onConnectSuccess or onConnectError.
     */
    @Override
    public void startConnectAction(ActionResponse<String> actionResponse) {
        this.connectActionResponse = actionResponse;
        ConnectBuilder connectBuilder = assembleConnectBuilder();
        TuyaConnectService.getService().connectBleDevice(connectBuilder, this);
    }

    /**
     * Empty by default.
     */
    @Override
    public void sendReceiveAck(boolean singleMode) {

    }

    /**
     * Rejects by default with 205201.
     */
    @Override
    public void queryDps(DpsSender.QueryDp queryDp, ActionResponse<Boolean> booleanActionResponse) {
        if (booleanActionResponse != null) {
            booleanActionResponse.onError(205201, "FUNCTION_NOT_SUPPORT");
        }
    }

    @Override
    public void registerDpsReceiveListener(OnBleDpsReceiveListener listener) {
        this.onBleDpsReceiveListener = listener;
    }

    @Override
    public void registerDeviceRequestListener(OnBleDeviceRequestListener listener) {
        this.onBleDeviceRequestListener = listener;
    }

    /**
     * Only stores the callback; superSendIOTInfoRetSuccess or superSendIOTInfoRetError completes
     * it later.
     */
    @Override
    public void startIotDataTransfer(DevIotDataBean devIotDataBean, ActionResponse<Boolean> booleanActionResponse) {
        this.sendIOTInfoResponse = booleanActionResponse;

    }

    /**
     * Every call restarts the 15 s step timer, but only a changed percent reaches the callback.
     * For example, reports of 5, 5 and 6 forward only 5 and 6, and because lastPercent starts at
     * 0, a first report of 0 is not forwarded.
     */
    public void onOtaPercentUpdate(int percent) {
        String log = "onOtaPercentUpdate: percent = " + percent;
        // 重置超时时间
        mHandler.removeMessages(WHAT_OTA_PER_STEP_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(WHAT_OTA_PER_STEP_TIMEOUT, TIME_OTA_STEP_TIMEOUT);
        if (lastPercent != percent) {
            lastPercent = percent;
            if (actionOtaResponse != null) {
                actionOtaResponse.onOtaPercent(percent);
            }
        }
    }

    /**
     * Passes the version through unchanged; otaDevice calls it with -1 and leaves the per-step
     * timer running.
     */
    public void onOtaReady(int version) {
        String log = "onOtaReady version:" + version;
        if (actionOtaResponse != null) {
            actionOtaResponse.onOtaReady(version);
        }
    }

    /**
     * The step timer is cancelled before reporting, so no timeout error can follow a success.
     */
    public void onOtaSuccess(int version) {
        mHandler.removeMessages(WHAT_OTA_PER_STEP_TIMEOUT);
        if (actionOtaResponse != null) {
            actionOtaResponse.onOtaSuccess(version);
        }
    }

    public void onOtaError(int errorCode, String disPlayErrorMsg) {
        String log = "onOtaError() called with: code = [" + errorCode + "], msg = [" + disPlayErrorMsg + "]";
        mHandler.removeMessages(WHAT_OTA_PER_STEP_TIMEOUT);
        if (actionOtaResponse != null) {
            actionOtaResponse.onOtaError(errorCode, disPlayErrorMsg);
        }
    }

    /**
     * A DataCustomChannelListener first receives channelDataMap through onDataFinish, then every
     * listener gets onSuccess with an empty string. Clearing the field afterwards keeps a later
     * error or timeout from calling the same listener again.
     */
    public void onDataChannelSuccess() {
        mHandler.removeMessages(WHAT_DATA_CHANNEL_V4_TIMEOUT);
        if (mDataChannelListener != null) {
            if (mDataChannelListener instanceof DataCustomChannelListener) {
                ((DataCustomChannelListener) mDataChannelListener).onDataFinish(channelDataMap);
            }
            mDataChannelListener.onSuccess("");
            mDataChannelListener = null;
        }
    }

    /**
     * Cancels the data-channel timer and fails the listener once, then clears it so later results
     * are ignored.
     */
    public void onDataChannelError(int errorCode, String disPlayErrorMsg) {
        String log = "onDataChannelError," + "code:" + errorCode + ",msg:" + disPlayErrorMsg;
        mHandler.removeMessages(WHAT_DATA_CHANNEL_V4_TIMEOUT);
        if (mDataChannelListener != null) {
            mDataChannelListener.onFail(errorCode, disPlayErrorMsg);
            mDataChannelListener = null;
        }
    }

    /**
     * Progress goes only to a DataCustomChannelListener; a plain DataChannelListener hears
     * nothing, and the timer is not restarted here.
     */
    public void onDataChannelProgress(int progress) {
        String log = "onDataChannelProgress progress:" + progress;
        if (mDataChannelListener != null && mDataChannelListener instanceof DataCustomChannelListener) {
            ((DataCustomChannelListener) mDataChannelListener).onProgress(progress);
        }
    }

}
