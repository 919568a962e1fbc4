/*
 * Runs one BLE device through three flows, activation, reconnect and pre-connect, and also handles
 * OTA, dp publishing, device time and weather requests, and unbind or reset. activator, connect
 * and preConnect set the inherited status and call connectDevice, which arms handler message 111
 * as the timeout and opens the link. The protocol layer then calls back in order: connectSuccess,
 * then fetchDeviceInfoSuccess, then registerDevice and activateDevice for activation only, then
 * pairDevice, then pairDeviceSuccess. Cloud steps check isInConfig and drop results that arrive
 * after the flow has ended. Failures meet in onErrorPrint, and results go out to three
 * copy-on-write listener lists.
 */
package com.tuya.sdk.ble.core.controller.impl;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.BusinessLog;
import com.tuya.sdk.ble.core.GattCode;
import com.tuya.sdk.ble.core.analysis.BleAnalysisLogUtil;
import com.tuya.sdk.ble.core.analysis.BleConfigStatHelper;
import com.tuya.sdk.ble.core.analysis.BleConnectStatHelper;
import com.tuya.sdk.ble.core.analysis.BleOtaStatHelper;
import com.tuya.sdk.ble.core.beacon.manager.TuyaBeaconManager;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.controller.helper.OtaHelper;
import com.tuya.sdk.ble.core.controller.listener.OnConnectListener;
import com.tuya.sdk.ble.core.controller.listener.OnRevChannelListener;
import com.tuya.sdk.ble.core.controller.listener.OnSendChannelListener;
import com.tuya.sdk.ble.core.event.BLEEventSender;
import com.tuya.sdk.config.event.ConfigEventSender;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.protocol.BleWeathers;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.protocol.entity.BleDps;
import com.tuya.sdk.ble.core.protocol.entity.DevRequest;
import com.tuya.sdk.ble.core.protocol.entity.DeviceInfoRsp;
import com.tuya.sdk.ble.core.protocol.entity.PairParam;
import com.tuya.sdk.ble.core.protocol.entity.PairRsp;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.ble.core.utils.ObjectUtil;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.api.OnDeviceAttributeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.device.utils.TuyaBleUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-device controller on top of AbsBleDeviceController; controllerBean, status, tuyaProtocol,
 * mHandler, mBusiness, dpsCache and activeValue are inherited from it.
 */
public class BleDeviceController extends AbsBleDeviceController {

    public static final String TAG = "tyble_BleDeviceController";

    /**
     * Channel type codes that sendChannel dispatches; each one selects one private sender method
     * below.
     */
    public static final int SEND_CHANNEL_TYPE_SEND_ACTIVATE_INFO = 1001;
    public static final int SEND_CHANNEL_TYPE_SEND_WIFI_INFO = 1002;
    public static final int SEND_CHANNEL_TYPE_SEND_ACTIVATED_INFO = 1003;
    public static final int SEND_CHANNEL_TYPE_SEND_ZIG_BEE_ACTIVATE_INFO = 1004;

    public static final int SEND_CHANNEL_TYPE_SEND_ZIG_BEE_OLD_ACTIVATE = 1005;

    /**
     * The only channel type that revChannel acts on; for any other value the listener is not
     * called.
     */
    public static final int REV_CHANNEL_TYPE_FETCH_WIFI_DEV_INFO = 2001;

    /**
     * Key looked up in controllerBean.params by getTimeout; its value is read as a number of
     * seconds.
     */
    public static final String TIMEOUT_KEY = "timeout";

    /**
     * Map key under which notifyPreConnectSuccess passes controllerBean.zigbeeMac to the
     * pre-connect listeners.
     */
    public static final String ZIG_BEE_MAC = "ZIG_BEE_MAC";
    /**
     * Default flow timeout of 60 000 ms for message 111, used when params hold no usable timeout
     * value.
     */
    public static final long TIME_CONFIG_TIME_OUT = 60 * 1000L;
    /**
     * Config listeners get progress, success, error and disconnect events; copy-on-write allows
     * adding a listener while a notification loop runs.
     */
    public final List<OnBleConfigListener> listenerList = new CopyOnWriteArrayList<>();

    /**
     * Pre-connect listeners; notifyPreConnectSuccess, notifyConfigError and notifyDisconnect all
     * call them.
     */
    public final List<OnConnectListener> connectListeners = new CopyOnWriteArrayList<>();

    /**
     * Receives activator status changes passed on by multiModeDevActivateStatusChanged.
     */
    public final List<OnMultiModeDevStatusListener> multiModeDevStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * Set by deviceFirmwareUpgrade and cleared in both OtaHelper result callbacks; sendDps and
     * notifyDisconnect check whether it is running.
     */
    public OtaHelper otaHelper;

    /**
     * Guard that allows only one sendActivatedInfo call in flight; compareAndSet claims it and
     * both result callbacks release it.
     */
    public final AtomicBoolean sendDevActivateInfoStatus = new AtomicBoolean(false);

    /**
     * Set true once cloud activation succeeds in activateDevice, so removeErrorDeviceFromServer
     * can delete that device if the flow fails later; cleared by connectDevice and by a successful
     * pairing.
     */
    public boolean newRegisterDevice = false;

    /**
     * Extra detail taken from a cloud-side error code in requestAuthKey or activateDevice;
     * notifyConfigError hands it to listeners and then clears it.
     */
    public ConfigErrorBean configErrorBean = null;

    /**
     * Pending getDeviceAttribute caller; fetchDeviceInfoSuccess answers it and then clears it.
     */
    public OnDeviceAttributeListener mOnDeviceAttributeListener;

    /**
     * Builds an OtaHelper over the inherited handler, business layer and protocol and starts it;
     * the callbacks report stats, update the local version and notify the cloud.
     */
    @Override
    public void deviceFirmwareUpgrade(String filePath, final int type, final String version, OnBleUpgradeListener listener) {
        otaHelper = new OtaHelper.Builder()
                .withDevId(controllerBean.devId)
                .withHandler(mHandler)
                .withBusiness(mBusiness)
                .withTuyaProtocol(tuyaProtocol)
                .withProductId(controllerBean.productId)
                .withType(type)
                .withFirmwareVersion(version)
                .withBinPackagePath(filePath)
                .withOnUpgradeListener(listener)
                .withOnOtaHelperCallback(new OtaHelper.OnOtaHelperCallback() {
                    @Override
                    public void onFailure(String errorMsg, long size, String newVersion) {
                        String logMessage = "otaHelper onFailure errorMsg:" + errorMsg + ", size:" + size + ", version:" + newVersion;
                        BusinessLog.mInstance.saveUpgradeLog(controllerBean.address, "upgradeFail()  errorMsg:" + errorMsg + ", size:" + size + ", version:" + newVersion);
                        // The link is dropped before listeners are told; notifyDisconnect also
                        // resets status to initial and cancels timeout 111.
                        disconnectBleConnectAction();
                        notifyDisconnect();
                        BleOtaStatHelper.getInstance().otaStatFail(controllerBean.devId, controllerBean.productId, errorMsg, size, newVersion);
                        // Cleared last, so notifyDisconnect above can still find the helper and
                        // pass it BLE_OTA_DISCONNECT if it reports running.
                        otaHelper = null;
                    }

                    @Override
                    public void onReady(int mtu) {
                        BleOtaStatHelper.getInstance().otaStatStart(controllerBean.devId, controllerBean.deviceType, type, mtu);
                    }

                    @Override
                    public void onSuccess(long size, String version) {
                        String logMessage = "otaHelper onSuccess size:" + size + ", version:" + version;
                        BusinessLog.mInstance.saveUpgradeLog(controllerBean.address, "upgradeSuccess");

                        // Type 0 stores the new version in dv and then ends the session; type 1
                        // stores it in mv and keeps the link; any other type only reports to the
                        // cloud.
                        if (type == 0) {
                            controllerBean.dv = version;
                            notifyDisconnect();
                            disconnectBleConnectAction();
                        } else if (type == 1) {
                            controllerBean.mv = version;
                        }

                        // The local type is translated before reporting; for example type 0 is
                        // sent as 1 and type 1 is sent as 9.
                        updateDevicePerFirmwareInfo(getCloudType(type), version);
                        BleOtaStatHelper.getInstance().otaStatSuccess(controllerBean.devId, controllerBean.productId, size, version);
                        otaHelper = null;
                    }
                }).build();
        otaHelper.start();
    }

    /**
     * Maps the local OTA type to the type used by updateDevicePerFirmwareInfo: 0 becomes 1, 1
     * becomes 9, and any other value is returned as is, so 5 stays 5.
     */
    private int getCloudType(int type) {
        if (type == 0) {
            return 1;
        } else if (type == 1) {
            return 9;
        }
        return type;
    }

    /**
     * Starts activation of a new device; after the link opens, fetchDeviceInfoSuccess sees the
     * activating status and goes through registerDevice and activateDevice before pairing.
     */
    @Override
    public void activator() {
        String logMessage = "activator() called address = " + controllerBean.address + ",isDirectly = " + controllerBean.directly;

        saveConfigLog("activator() called  address = " + controllerBean.address + ",isDirectly = " + controllerBean.directly);
        // Returns without telling any listener when the address is empty or another flow is
        // running.
        if (!checkConnectStatus()) {
            return;
        }

        // An existing connected status with a live link counts as success; notifyConfigSuccess
        // still updates timestamps and stats without reconnecting.
        if (status.isConnected() && isBLEConnected()) {
            notifyConfigSuccess();
            return;
        }
        BleConfigStatHelper.INSTANCE.configStatStart(controllerBean.uuid, controllerBean.deviceType);
        // Status has to be set before connectDevice, because connectSuccess,
        // fetchDeviceInfoSuccess and getPairParam all branch on it.
        status.activating();
        connectDevice();
    }

    /**
     * Unlike activator and connect, this reports every refusal: an empty address as a config
     * error, and each busy state to pre-connect listeners with its own code.
     */
    @Override
    public void preConnect() {
        String logMessage = "[preConnect] called address:" + controllerBean.address;
        saveConfigLog("[preConnect] called address:" + controllerBean.address);

        if (TextUtils.isEmpty(controllerBean.address)) {
            // Goes through notifyConfigError, so it also resets status, records a connect-fail
            // stat and reaches config listeners, not only pre-connect listeners.
            notifyConfigError(205202, "PARAM_ERROR");
            return;
        }

        if (status.isActivating()) {
            notifyPreConnectError(205216, "DEVICE_ACTIVATING");
            return;
        }

        if (status.isPreConnecting()) {
            notifyPreConnectError(205219, "DEVICE_PRE_CONNECTING");
            return;
        }

        if (status.isConnecting()) {
            notifyPreConnectError(205217, "DEVICE_CONNECTING");
            return;
        }

        if (status.isConnected() && isBLEConnected()) {
            notifyPreConnectError(205218, "DEVICE_CONNECTED");
            return;
        }

        // A pre-connected status with a live link is reported as success again without opening a
        // new connection.
        if (status.isPreConnected() && isBLEConnected()) {
            notifyPreConnectSuccess();
            return;
        }

        status.preConnecting();
        connectDevice();
    }

    /**
     * Reconnects a device that was already activated; controllerBean.loginKey is set as the
     * protocol key before the link opens.
     */
    @Override
    public void connect() {
        String logMessage = "connect() called address = " + controllerBean.address + ",isDirectly = " + controllerBean.directly + ",autoConnect = " + controllerBean.autoConnect;
        saveConfigLog("connect() called  address = " + controllerBean.address + ",isDirectly = " + controllerBean.directly);
        if (!checkConnectStatus()) {
            return;
        }
        // if the device is already connected, don't reconnect
        if (status.isConnected() && isBLEConnected()) {
            notifyConfigSuccess();
            return;
        }
        tuyaProtocol.setSecurityRawKey(controllerBean.loginKey, null, null);
        // deviceType 100 is passed as false and every other type as true.
        BleConnectStatHelper.INSTANCE.connectStatStart(controllerBean.uuid, controllerBean.deviceType != 100, controllerBean.directly);

        // Connecting status makes fetchDeviceInfoSuccess go straight to pairDevice, and
        // getPairParam sets reconnect to true.
        status.connecting();
        connectDevice();

    }

    /**
     * Answers from controllerBean.deviceCapability when it is cached; otherwise, for protocol 4.2
     * or later on a device needing a cloud key, it runs requestAuthKey and answers later from
     * fetchDeviceInfoSuccess.
     */
    public void getDeviceAttribute(String key, OnDeviceAttributeListener listener) {
        // check cache
        if (controllerBean.deviceCapability != null && listener != null) {
            // The cached capability goes back at once under the key deviceCapability.
            Map<String, Object> map = new HashMap<>();
            map.put("deviceCapability", controllerBean.deviceCapability);
            listener.onReceive(map);
            return;
        }

        // version removes the dots, so a pv of "4.2" gives 42 and passes, while "4.1" gives 41 and
        // fails.
        if (tuyaProtocol.needCloudAuthKey() && (version(controllerBean.pv) >= 42)) {
            // Stored so fetchDeviceInfoSuccess can answer once device info arrives after the key
            // lookup.
            mOnDeviceAttributeListener = listener;
            requestAuthKey();
        } else {
            listener.onError(212, GattCode.getCodeMsg(212));
        }
    }

    /**
     * True only when an address is set and no activate, connect or pre-connect flow is running and
     * no pre-connected session is held; connected passes so callers can short-circuit.
     */
    private boolean checkConnectStatus() {
        if (TextUtils.isEmpty(controllerBean.address)) {
            return false;
        }

        if (status.isActivating()) {
            return false;
        }

        if (status.isPreConnecting() || status.isPreConnected()) {
            return false;
        }

        return !status.isConnecting();
    }

    /**
     * Used by isPaired: when status says connected but the BLE link is gone, it clears directly
     * and reports 209, which also resets status to initial.
     */
    private void checkBLEState() {
        if (status.isConnected() && !isBLEConnected()) {
            controllerBean.directly = false;
            notifyConfigError(209, GattCode.getCodeMsg(209));
        }
    }

    /**
     * Shared start for all three flows: tells listeners CONNECTING, arms message 111 as the
     * overall timeout, then opens the link; the success and error paths remove 111.
     */
    private void connectDevice() {
        notifyConnect("CONNECTING");
        saveConfigLog("connectToGatt: ");
        // Reset so that a failure in this attempt only deletes a cloud device registered during
        // this same attempt.
        newRegisterDevice = false;
        Long timeout = getTimeout();
        if (timeout == null) {
            timeout = TIME_CONFIG_TIME_OUT;
        }
        // For example, params timeout "30" arms 30 000 ms, while a missing or blank value arms the
        // 60 000 ms default.
        mHandler.sendEmptyMessageDelayed(111, timeout);
        startConnectAction();
    }

    /**
     * DISCONNECT and CONNECT_BREAK both end the session through notifyDisconnect and reach
     * listeners as CONNECT_BREAK; any other state string is passed on unchanged.
     */
    @Override
    public void bleConnectStatusChange(String devId, String status) {
        if ("DISCONNECT".equals(status) || "CONNECT_BREAK".equals(status)) {
            notifyDisconnect();
            notifyConnect("CONNECT_BREAK");
        } else {
            notifyConnect(status);
        }
    }

    /**
     * The data map is not read; only the Wi-Fi device info fetch is routed.
     */
    @Override
    public void revChannel(int channelType, Map<String, Object> data, OnRevChannelListener listener) {
        if (channelType == REV_CHANNEL_TYPE_FETCH_WIFI_DEV_INFO) {
            fetchWifiDevInfo(listener);
        }
    }

    /**
     * Unknown channel types reach the default branch and the listener is never called.
     */
    @Override
    public void sendChannel(int channelType, Map<String, Object> data, OnSendChannelListener listener) {
        switch (channelType) {
            case SEND_CHANNEL_TYPE_SEND_ACTIVATE_INFO:
                sendActivateInfo(data, listener);
                break;
            case SEND_CHANNEL_TYPE_SEND_WIFI_INFO:
                sendWifiInfo(data, listener);
                break;
            case SEND_CHANNEL_TYPE_SEND_ACTIVATED_INFO:
                sendActivatedInfo(data, listener);
                break;
            case SEND_CHANNEL_TYPE_SEND_ZIG_BEE_ACTIVATE_INFO:
                sendZigBeeActivateInfo(data, listener);
                break;
            case SEND_CHANNEL_TYPE_SEND_ZIG_BEE_OLD_ACTIVATE:
                sendZigBeeOldActivate(listener);
                break;
            default:
                break;
        }
    }

    /**
     * Adapts the Boolean ActionResponse of the inherited overload to OnSendChannelListener: true
     * means success, false becomes 205222 DEVICE_RECEIVE_ERROR, and errors pass through.
     */
    private void sendActivateInfo(Map<String, Object> data, final OnSendChannelListener listener) {
        sendActivateInfo(data, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    if (response) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Same Boolean-to-listener adaptation as sendActivateInfo, for the Wi-Fi info overload.
     */
    private void sendWifiInfo(Map<String, Object> data, final OnSendChannelListener listener) {
        sendWifiInfo(data, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    if (response) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * A second call while one waits for its result is refused with 205225; the flag is cleared
     * before the listener runs, so the listener may start the next send.
     */
    private void sendActivatedInfo(Map<String, Object> data, final OnSendChannelListener listener) {
        if (!sendDevActivateInfoStatus.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onFailure(205225, "SENDING_DEV_ACTIVATE_INFO");
            }
            return;
        }
        sendActivatedInfo(data, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                sendDevActivateInfoStatus.set(false);
                if (listener != null) {
                    listener.onFailure(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(Boolean response) {
                sendDevActivateInfoStatus.set(false);
                if (listener != null) {
                    if (response) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Same adaptation as sendActivateInfo, for the ZigBee activation overload.
     */
    private void sendZigBeeActivateInfo(Map<String, Object> data, final OnSendChannelListener listener) {
        sendZigBeeActivateInfo(data, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    if (response) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Copies the device's Wi-Fi info fields into a BleWiFiDeviceBean, then adds the auth key and
     * needBeaconKey from controllerBean.
     */
    private void fetchWifiDevInfo(final OnRevChannelListener listener) {
        fetchWifiDevInfoRet(new ActionResponse<WiFiDevInfo>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(WiFiDevInfo response) {
                if (listener != null) {
                    BleWiFiDeviceBean bleWiFiDeviceBean = new BleWiFiDeviceBean();
                    ObjectUtil.copyFields(response, bleWiFiDeviceBean);
                    // With newAuthKey set, the key is cut to its first 32 characters, so a
                    // 40-character key sends 32 and a 20-character key is sent whole; otherwise
                    // the key passed through MD5Util.md5AsBase64For16 is sent.
                    if (controllerBean.newAuthKey) {
                        String authKey;
                        if (controllerBean.authKey.length() > 32) {
                            authKey = controllerBean.authKey.substring(0, 32);
                        } else {
                            authKey = controllerBean.authKey;
                        }
                        bleWiFiDeviceBean.encryptedAuthKey = authKey;
                    } else {
                        bleWiFiDeviceBean.encryptedAuthKey = MD5Util.md5AsBase64For16(controllerBean.authKey);
                    }
                    bleWiFiDeviceBean.needBeaconKey = controllerBean.needBeaconKey;
                    listener.onSuccess(bleWiFiDeviceBean);
                }
            }
        });
    }

    /**
     * ZigBee activation that takes no data, adapted to the listener the same way as
     * sendActivateInfo.
     */
    private void sendZigBeeOldActivate(final OnSendChannelListener listener) {
        sendZigBeeOldActivate(new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    if (response) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Reports dv, pv and mv for devId to the cloud; the outcome is only logged, and nothing
     * happens while devId is null.
     */
    private void updateDeviceInfo() {
        String devId = controllerBean.devId;
        if (devId == null) {
            return;
        }
        mBusiness.firmwareUpgradeInfoUpdate(devId, controllerBean.dv, controllerBean.pv, controllerBean.mv, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String error) {
                String logMessage = "firmwareUpgradeInfoUpdate onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s1) {
                String logMessage = "firmwareUpgradeInfoUpdate isSuccess  = " + aBoolean;
            }
        });
    }

    /**
     * Run after a successful pairing: uploads controllerBean.deviceCapability only when it is
     * non-empty and differs from the cached cloud record's bluetoothCapability.
     */
    private void updateDeviceMeta() {
        DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(controllerBean.devId);
        if (!TextUtils.isEmpty(controllerBean.deviceCapability) && deviceRespBean != null) {
            DeviceBizPropBean deviceBizPropBean = deviceRespBean.getDeviceBizPropBean();
            String bluetoothCapability = deviceBizPropBean == null ? null : deviceBizPropBean.getBluetoothCapability();
            // For example, a local capability with a null cloud value counts as a change and is
            // uploaded.
            if (!TextUtils.equals(controllerBean.deviceCapability, bluetoothCapability)) {
                // when the cloud DeviceCapability has changed,update it
                deviceBizPropBean = deviceRespBean.getDeviceBizPropBean();
                if (deviceBizPropBean == null) {
                    deviceBizPropBean = new DeviceBizPropBean();
                }
                // Updates the bean's capability before the upload is sent.
                deviceBizPropBean.setBluetoothCapability(controllerBean.deviceCapability);

                Map<String, Object> metaData = new HashMap<>();
                metaData.put("bluetoothCapability", controllerBean.deviceCapability);
                // When parseBleDeviceCapability reports flag 2 for the capability,
                // beaconEnable=true is added to the payload.
                if (TuyaBleUtil.parseBleDeviceCapability(controllerBean.deviceCapability, 2)) {
                    metaData.put("beaconEnable", true);
                }
                JSONObject content = new JSONObject(metaData);
                String logMessage = "backup: uploadDeviceMetaData,  metaData:" + content.toJSONString();
                mBusiness.uploadDeviceMetaData(controllerBean.devId, content.toJSONString(), new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String error) {
                        String logMessage = "uploadDeviceMetaData onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg();
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s1) {
                        String logMessage = "uploadDeviceMetaData isSuccess  = " + aBoolean;
                    }
                });
            }
        }

    }

    /**
     * Reports the new version of one firmware channel after OTA; type has already been translated
     * by getCloudType.
     */
    private void updateDevicePerFirmwareInfo(int type, String version) {
        String devId = controllerBean.devId;
        if (devId == null) {
            return;
        }

        mBusiness.firmwareUpgradePerInfoUpdate(devId, type, version, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String error) {
                String logMessage = "firmwareUpgradeInfoUpdate onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s1) {
                String logMessage = "firmwareUpgradeInfoUpdate isSuccess  = " + aBoolean;
            }
        });
    }

    /**
     * Sends otaChannelList and pv for devId after pairing; the outcome is only logged.
     */
    private void updateDeviceAllFirmwareInfo() {
        String devId = controllerBean.devId;
        if (devId == null) {
            return;
        }
        mBusiness.firmwareUpgradeAllInfoUpdate(devId, controllerBean.otaChannelList, controllerBean.pv, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String error) {
                String logMessage = "updateDeviceAllFirmwareInfo onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s1) {
                String logMessage = "updateDeviceAllFirmwareInfo isSuccess  = " + aBoolean;
            }
        });
    }

    /**
     * Skips empty and "{}" payloads, so listeners only get real dp changes.
     */
    private void notifyDpStatusReport(String dpIds) {
        if (!TextUtils.isEmpty(dpIds) && !TextUtils.equals(dpIds, "{}")) {
            BLEEventSender.bleDpsChangedSent(controllerBean.devId, dpIds);
        }
    }

    /**
     * Ends the session locally: cancels timeout 111, tells a running OTA, and resets status, then
     * calls onDisconnect on config listeners and sends 205224 CONNECT_BREAK to pre-connect
     * listeners; it does not close the link itself.
     */
    private void notifyDisconnect() {
        String logMessage = "notifyDisconnect() called size = " + listenerList.size();
        saveConfigLog("notifyDisconnect() called size = " + listenerList.size());

        // Removed first so the timeout cannot turn a finished session into a second error.
        mHandler.removeMessages(111);
        if (otaHelper != null && otaHelper.isRunning()) {
            otaHelper.deviceDisconnect("BLE_OTA_DISCONNECT");
        }
        status.initial();

        synchronized (listenerList) {
            // Loops over a snapshot so a listener can unregister during its own callback.
            List<OnBleConfigListener> list = new ArrayList<>(listenerList);
            for (OnBleConfigListener onBleConfigListener : list) {
                onBleConfigListener.onDisconnect(controllerBean.devId, controllerBean.uuid, controllerBean.devName, false);
            }
            list.clear();
        }

        synchronized (connectListeners) {
            List<OnConnectListener> list = new ArrayList<>(connectListeners);
            for (OnConnectListener onConnectListener : list) {
                onConnectListener.onFailure(205224, "CONNECT_BREAK", null);
            }
            list.clear();
        }
    }

    /**
     * Marks the device connected, records activation and update times, cancels the timeout,
     * records a config or connect stat depending on the flow, then gives the cached DeviceBean to
     * config listeners.
     */
    private void notifyConfigSuccess() {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(controllerBean.devId);
        saveConfigLog("notifyConfigSuccess , listener size = " + listenerList.size());

        activeValue = System.currentTimeMillis();
        controllerBean.directly = false;
        mHandler.removeMessages(111);

        dpsCache.setDeviceId(controllerBean.address, controllerBean.devId);
        DataKV.INSTANCE.saveUpdateTime(controllerBean.uuid + "_time", System.currentTimeMillis());
        // Checked before status.connected() below, which replaces the activating state.
        if (status.isActivating()) {
            BleConfigStatHelper.INSTANCE.configStatSuccess(controllerBean.deviceType, controllerBean.uuid, controllerBean.productId);
        } else {
            BleConnectStatHelper.INSTANCE.connectStatSuccess(controllerBean.uuid, controllerBean.productId);
            // On a reconnect, a device whose cloud bluetoothCapability passes flag 2 is also
            // marked online in TuyaBeaconManager.
            if (deviceBean != null && TuyaBleUtil.parseBleDeviceCapability(deviceBean.getDeviceBizPropBean() == null ? null : deviceBean.getDeviceBizPropBean().getBluetoothCapability(), 2)) {
                TuyaBeaconManager.getInstance().updateDeviceOnlineStatus(deviceBean.getDevId(), true, false);
            }
        }
        status.connected();

        // Without a cached DeviceBean the status still becomes connected, but no config listener
        // is told.
        if (deviceBean == null) {
            return;
        }
        synchronized (listenerList) {
            List<OnBleConfigListener> list = new ArrayList<>(listenerList);
            for (OnBleConfigListener onBleConfigListener : list) {
                onBleConfigListener.onConfigSuccess(controllerBean.uuid, deviceBean);
            }
            list.clear();
        }
    }

    /**
     * Cancels the timeout and resets status, then sends the error to pre-connect listeners and
     * config listeners; stats go to config-fail when activating, connect-fail otherwise, and
     * neither during pre-connect.
     */
    private void notifyConfigError(int errorCode, String errorMsg) {
        String logMessage = "notifyConfigError  code = " + errorCode + ", msg = " + errorMsg + ", listener size = " + listenerList.size();
        mHandler.removeMessages(111);
        saveConfigLog("onErrorPrint() called with: code = [" + errorCode + "], disconnect address = " + controllerBean.address);
        // The stat choice reads status before status.initial() below clears it.
        if (status.isActivating()) {
            BleConfigStatHelper.INSTANCE.configStatFail(
                    controllerBean.deviceType, controllerBean.uuid, controllerBean.productId, errorCode, errorMsg);
        } else if (!status.isPreConnecting()) {
            BleConnectStatHelper.INSTANCE.connectStatFail(controllerBean.uuid, controllerBean.productId, errorCode, errorMsg);
        }
        status.initial();

        // During a direct connect, any failure is reported as 206 with the original message, so
        // 113 becomes 206; directly is cleared so the next error is not rewritten.
        if (controllerBean.directly) {
            controllerBean.directly = false;
            errorCode = 206;
            saveConfigLog("onErrorPrint() CONNECT_DIRECTLY_ERROR  raw msg = [" + errorMsg + "], disconnect address = " + controllerBean.address);
        }

        synchronized (connectListeners) {
            List<OnConnectListener> list = new ArrayList<>(connectListeners);
            for (OnConnectListener onConnectListener : list) {
                onConnectListener.onFailure(errorCode, errorMsg, configErrorBean);
            }
            list.clear();
        }

        synchronized (listenerList) {
            List<OnBleConfigListener> list = new ArrayList<>(listenerList);
            for (OnBleConfigListener onBleConfigListener : list) {
                onBleConfigListener.onError(controllerBean.devId, controllerBean.uuid, controllerBean.devName, controllerBean.isForce, errorCode, errorMsg, configErrorBean);
            }
            list.clear();
        }
        // Cleared after delivery so a later error does not carry old cloud detail.
        configErrorBean = null;
    }

    /**
     * Progress only: status and timeout are unchanged and pre-connect listeners are not told; the
     * parameter hides the inherited status field inside this method.
     */
    private void notifyConnect(String status) {
        synchronized (listenerList) {
            List<OnBleConfigListener> list = new ArrayList<>(listenerList);
            for (OnBleConfigListener onBleConfigListener : list) {
                onBleConfigListener.onConnectStatusChanged(controllerBean.devId, status);
            }
        }
    }

    /**
     * Refuses a pre-connect to its listeners alone; the running flow keeps its status and timeout.
     */
    private void notifyPreConnectError(int errorCode, String errorMsg) {
        synchronized (connectListeners) {
            for (OnConnectListener onConnectListener : new ArrayList<>(connectListeners)) {
                onConnectListener.onFailure(errorCode, errorMsg, null);
            }
        }
    }

    /**
     * Cancels the timeout, sets the pre-connected status, and gives each pre-connect listener its
     * own map with ZIG_BEE_MAC set to controllerBean.zigbeeMac.
     */
    private void notifyPreConnectSuccess() {
        controllerBean.directly = false;
        mHandler.removeMessages(111);
        status.preConnected();

        synchronized (connectListeners) {
            List<OnConnectListener> list = new ArrayList<>(connectListeners);
            for (OnConnectListener onPreConnectListener : list) {
                Map<String, Object> data = new HashMap<>();
                data.put(ZIG_BEE_MAC, controllerBean.zigbeeMac);
                onPreConnectListener.onSuccess(data);
            }
            list.clear();
        }
    }

    /**
     * Unbind and reset share getUnbindOrResetResponse; fun only labels its log text.
     */
    @Override
    public void unbindDevice(final IResultCallback call) {
        final String fun = "unbindDevice";
        unbindDevice(getUnbindOrResetResponse(fun, call));
    }

    @Override
    public void resetFactory(final IResultCallback call) {
        final String fun = "resetDevice";
        resetDevice(getUnbindOrResetResponse(fun, call));
    }

    /**
     * Does nothing once paired; otherwise aborts with 113 through onErrorPrint, which drops the
     * link and may delete a device registered in this attempt.
     */
    @Override
    public void stopActivator() {
        // isPaired can itself report 209 when status says connected but the link is gone.
        if (isPaired()) {
            return;
        }
        onErrorPrint(113);
    }

    /**
     * Pre-connected and connected do not count; the cloud callbacks use this to drop results that
     * arrive after the flow has ended.
     */
    @Override
    public boolean isInConfig() {
        return status.isActivating() || status.isConnecting() || status.isPreConnecting();
    }


    /**
     * Refused while an OTA runs; otherwise publishes with productId and maps the result to
     * IResultCallback, using the code string "error" on failure.
     */
    @Override
    public void sendDps(String devId, String dps, final IResultCallback iControlCallback) {
        String logMessage = "sendDps() called with: dps = [" + dps + "], iControlCallback = [" + iControlCallback + "]";
        saveConfigLog("[publish] dps = " + dps);

        if (otaHelper != null && otaHelper.isRunning()) {
            iControlCallback.onError("error", "now is upgrade ota");
            saveConfigLog("[send][error]now is upgrade ota");
            return;
        }

        publishDps(dps, controllerBean.productId, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                String logMessage = "publishDps onError code:" + errCode + ", msg:" + errMsg;
                saveConfigLog("[publish] error " + errMsg);

                iControlCallback.onError("error", errMsg);
            }

            @Override
            public void onSuccess(Boolean response) {
                saveConfigLog("[publish] onSuccess ");
                iControlCallback.onSuccess();
            }
        });
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    @Override
    public void registerBleActivatorListener(OnBleConfigListener listener) {
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    @Override
    public boolean isPaired() {
        checkBLEState();
        return status.isConnected();
    }

    @Override
    public int getDeviceNetStatus() {
        return mNetStatus;
    }

    @Override
    public synchronized void registerOnPreConnectListener(OnConnectListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    @Override
    public void unregisterOnPreConnectListener(OnConnectListener listener) {
        if (listener != null && connectListeners.contains(listener)) {
            connectListeners.remove(listener);
        }
    }

    /**
     * 蓝牙相关错误回调
     */
    @Override
    public void connectFailure(int code, String msg) {
        // Link-level failures take the shared path, so they also drop the link and undo a fresh
        // cloud registration.
        onErrorPrint(code, msg);
    }

    /**
     * Link is up: activation and pre-connect on devices needing a cloud key fetch it first through
     * requestAuthKey; every other case asks the device for its info with no random value.
     */
    @Override
    public void connectSuccess(String s) {
        if (tuyaProtocol.needCloudAuthKey() && (status.isActivating() || status.isPreConnecting())) {
            requestAuthKey();
        } else {
            fetchDeviceInfoRet(null);
        }
    }

    /**
     * Branches on status: during activation or pre-connect, a device already bound and not shared
     * is refused with 125; activation then registers, while connect and pre-connect pair directly.
     */
    @Override
    public void fetchDeviceInfoSuccess(DeviceInfoRsp deviceInfoRsp) {
        if ((status.isPreConnecting() || status.isActivating()) && deviceInfoRsp.isBind && !controllerBean.isShare) {
            onErrorPrint(125);
            return;
        }

        saveDeviceInfoRep(deviceInfoRsp);
        if (status.isActivating()) {
            registerDevice(deviceInfoRsp.isBind, deviceInfoRsp.needBeaconKey);
        } else if (status.isConnecting() || status.isPreConnecting()) {
            pairDevice(getPairParam(false, null));
        }

        // A getDeviceAttribute caller waiting since requestAuthKey is answered once here and then
        // cleared; the early return for 125 skips this.
        if (mOnDeviceAttributeListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("deviceCapability", deviceInfoRsp.deviceCapability);
            mOnDeviceAttributeListener.onReceive(data);
            mOnDeviceAttributeListener = null;
        }
    }

    @Override
    public void fetchDeviceInfoFailure(int code, String msg) {
        if (205205 == code) {
            // 清除该设备 uuid 对应的缓存
            DataKV.INSTANCE.saveV(controllerBean.uuid, "");
        }
        // Code and message reach listeners unchanged unless a direct connect rewrites the code to
        // 206.
        onErrorPrint(code, msg);
    }

    /**
     * bindStatus false fails with 107; pre-connect only reports success, while other flows mark
     * the device paired, report success, then sync firmware info, metadata and dps to the cloud.
     */
    @Override
    public void pairDeviceSuccess(PairRsp pairRsp) {
        if (pairRsp.bindStatus) {
            if (status.isPreConnecting()) {
                notifyPreConnectSuccess();
            } else {
                controllerBean.isPaired = true;
                // Cleared before anything later can fail, so a paired device is not deleted by
                // removeErrorDeviceFromServer.
                newRegisterDevice = false;
                notifyConfigSuccess();
                //update device-info
                updateDeviceAllFirmwareInfo();
                updateDeviceMeta();
                syncDeviceAllDps();
            }
        } else {
            // Goes through onErrorPrint, which also deletes a device activated in this attempt.
            onErrorPrint(107);
        }
    }

    @Override
    public void pairDeviceFailure(int code, String msg) {
        onErrorPrint(code, msg);
    }

    /**
     * Link-loss callback: ignored when idle and during activation; otherwise reported as 207, with
     * directly cleared first so the code is not rewritten to 206.
     */
    @Override
    public void disconnectDevice() {
        if (status.isInitial()) {
            return;
        }
        if (!status.isActivating()) {
            controllerBean.directly = false;
            onErrorPrint(207);
        }
    }

    /**
     * Passes the activator status to each registered multi-mode listener, looping over a snapshot.
     */
    @Override
    public void multiModeDevActivateStatusChanged(int status) {
        synchronized (multiModeDevStatusListeners) {
            List<OnMultiModeDevStatusListener> list = new ArrayList<>(multiModeDevStatusListeners);
            for (OnMultiModeDevStatusListener onMultiModeDevStatusListener : list) {
                onMultiModeDevStatusListener.onActivatorStatusChanged(status);
            }
            list.clear();
        }
    }

    @Override
    public synchronized void registerOnMultiModeDevStatusListener(OnMultiModeDevStatusListener listener) {
        if (listener != null && !multiModeDevStatusListeners.contains(listener)) {
            multiModeDevStatusListeners.add(listener);
        }
    }

    @Override
    public void unregisterOnMultiModeDevStatusListener(OnMultiModeDevStatusListener listener) {
        if (listener != null && multiModeDevStatusListeners.contains(listener)) {
            multiModeDevStatusListeners.remove(listener);
        }
    }

    /**
     * Looks up the message text for the code in GattCode.
     */
    private void onErrorPrint(int errorCode) {
        onErrorPrint(errorCode, GattCode.getCodeMsg(errorCode));
    }

    @Override
    public void bleDpsUpload(final BleDps bleDps) {
        updateDpsStatus(bleDps);
    }

    /**
     * Hands the dp report to dpsCache together with the isMultiMode flag for this device type.
     */
    private void updateDpsStatus(final BleDps bleDps) {
        dpsCache.updateDpStatus(bleDps.getType(), bleDps.getFlag(), bleDps.getTime(), bleDps.getDpResponseBean(), isMultiMode());
    }

    // device types that support more than one connection mode
    private boolean isMultiMode() {
        // For example, type 301 counts as multi-mode and type 100 does not.
        int deviceType = controllerBean.deviceType;
        return 302 == deviceType || 304 == deviceType || 402 == deviceType || 404 == deviceType || 403 == deviceType
                || 401 == deviceType || 301 == deviceType || 101 == deviceType;
    }

    /**
     * Codes 0 and 1 request time, 4 and 5 weather for the activator location, and 3 weather for
     * the current location; other codes get no reply.
     */
    @Override
    public void bleDeviceRequest(final DevRequest devRequest) {
        switch (devRequest.getDr_code()) {
            case 0:
            case 1:
                requestTime(devRequest);
                break;
            case 4:
            case 5:
                getWeathers(devRequest);
                break;
            case 3:
                getCurrentLocationWeathers(devRequest);
                break;
        }
    }

    /**
     * Each path ends in onBusinessResult: failures set input 1, and success sets the filtered
     * weather bytes.
     */
    private void getCurrentLocationWeathers(final DevRequest devRequest) {
        // Params must be a String; they are passed to the cloud call as given.
        if (devRequest.getRequestParams() == null || !(devRequest.getRequestParams() instanceof String)) {
            devRequest.setInput(1);
            tuyaProtocol.onBusinessResult(devRequest, null);
            return;
        }

        mBusiness.getCurrentLocationWeathers(controllerBean.devId, devRequest.getRequestParams().toString(), new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String s, String s1) {
                devRequest.setInput(1);
                tuyaProtocol.onBusinessResult(devRequest, null);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String weather, String s1) {
                if (!TextUtils.isEmpty(weather)) {
                    try {
                        BleWeathers bleWeathers = new BleWeathers(BleWeathers.LOCATION_TYPE_CURRENT_LOCATION);
                        byte[] weathersRet = bleWeathers.filterWeather(weather);
                        if (weathersRet != null && weathersRet.length != 0) {
                            devRequest.setInput(weathersRet);
                        } else {
                            devRequest.setInput(1);
                        }
                        tuyaProtocol.onBusinessResult(devRequest, null);
                    } catch (Exception e) {
                        if (L.getLogStatus()) {
                            e.printStackTrace();
                        }
                        devRequest.setInput(1);
                        tuyaProtocol.onBusinessResult(devRequest, null);
                    }
                } else {
                    devRequest.setInput(1);
                    tuyaProtocol.onBusinessResult(devRequest, null);
                }
            }
        });
    }

    private void getWeathers(final DevRequest devRequest) {
        if (devRequest.getRequestParams() == null || !(devRequest.getRequestParams() instanceof String)) {
            devRequest.setInput(1);
            tuyaProtocol.onBusinessResult(devRequest, null);
            return;
        }

        mBusiness.getActivatorLocationWeathers(controllerBean.devId, devRequest.getRequestParams().toString(), new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String weather, String error) {
                devRequest.setInput(1);
                tuyaProtocol.onBusinessResult(devRequest, null);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String s, String s1) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        BleWeathers bleWeathers;
                        // Code 4 uses LOCATION_TYPE_HOME; code 5 uses the default BleWeathers
                        // constructor.
                        if (devRequest.getDr_code() == 4) {
                            bleWeathers = new BleWeathers(BleWeathers.LOCATION_TYPE_HOME);
                        } else {
                            bleWeathers = new BleWeathers();
                        }
                        byte[] weathersRet = bleWeathers.filterWeather(s);
                        if (weathersRet != null && weathersRet.length != 0) {
                            devRequest.setInput(weathersRet);
                            tuyaProtocol.onBusinessResult(devRequest, null);
                        } else {
                            devRequest.setInput(1);
                            tuyaProtocol.onBusinessResult(devRequest, null);
                        }
                    } catch (Exception e) {
                        if (L.getLogStatus()) {
                            e.printStackTrace();
                        }
                        devRequest.setInput(1);
                        tuyaProtocol.onBusinessResult(devRequest, null);
                    }
                } else {
                    devRequest.setInput(1);
                    tuyaProtocol.onBusinessResult(devRequest, null);
                }
            }
        });
    }

    /**
     * The cloud time is multiplied by 1000 before it is sent to the device, so 1000 becomes 1 000
     * 000; on failure the device gets no reply.
     */
    private void requestTime(final DevRequest devRequest) {
        mBusiness.getTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                String logMessage = "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg();
                saveConfigLog("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                String logMessage = "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + aLong + "], s = [" + s + "]";
                saveConfigLog("update Time = " + aLong);
                devRequest.setInput(aLong * 1000);
                tuyaProtocol.onBusinessResult(devRequest, null);
            }
        });
    }

    /**
     * Fetches the cloud-held key for uuid; a cloud error code fills configErrorBean and fails with
     * 124 or 114, while success stores serverAuthKey and continues with fetchDeviceInfoRet.
     */
    private void requestAuthKey() {
        mBusiness.getAuthKeyByUUID(controllerBean.uuid, new Business.ResultListener<AuthKeyBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s1) {
                String logMessage = "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]";
                if (!isInConfig()) {
                    return;
                }
                // Cleared so a failed lookup leaves no key from an earlier attempt.
                controllerBean.serverAuthKey = "";
                // The cloud error code string is passed on as the message of error 110.
                onErrorPrint(110, businessResponse.getErrorCode());
                saveConfigLog("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s1) {
                String logMessage = "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s1 + "]";
                saveConfigLog("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s1 + "]");

                if (!isInConfig()) {
                    return;
                }

                // A business-level error can arrive inside a success response, so the bean's
                // errorCode is checked first.
                if (!TextUtils.isEmpty(authKeyBean.getErrorCode())) {
                    configErrorBean = new ConfigErrorBean();
                    // Falls back to uuid when the cloud gives no devId.
                    configErrorBean.devId = TextUtils.isEmpty(authKeyBean.getDevId()) ? controllerBean.uuid : authKeyBean.getDevId();
                    configErrorBean.errorCode = authKeyBean.getErrorCode();
                    configErrorBean.errorMsg = authKeyBean.getErrorMsg();
                    configErrorBean.iconUrl = authKeyBean.getIconUrl();
                    configErrorBean.name = authKeyBean.getName();
                    if (TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", authKeyBean.getErrorCode())) {
                        onErrorPrint(124);
                    } else {
                        onErrorPrint(114);
                    }
                } else {
                    // serverAuthKey is set before fetchDeviceInfoRet, which gets the bean's random
                    // value.
                    controllerBean.serverAuthKey = authKeyBean.encryptedAuthKey;
                    fetchDeviceInfoRet(authKeyBean.random);
                }
            }
        });
    }

    /**
     * Chooses the cloud device id: reuses oldDevId, keeps the current devId for a shared device
     * that is already bound, or registers uuid, authKey and productId to get a new devId; every
     * path continues in activateDevice.
     */
    private void registerDevice(final boolean isBind, final boolean needBeaconKey) {

        if (!TextUtils.isEmpty(controllerBean.oldDevId)) {
            controllerBean.devId = controllerBean.oldDevId;
            activateDevice(isBind, needBeaconKey);
            return;
        }

        // shareBind and already bind, skip register
        if (controllerBean.isShare && isBind) {
            activateDevice(true, needBeaconKey);
            return;
        }

        mBusiness.bleRegister(controllerBean.newAuthKey, controllerBean.uuid, controllerBean.authKey, controllerBean.productId, controllerBean.address, new Business.ResultListener<BLERegisterBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, BLERegisterBean bleRegisterBean, String s) {
                String logMessage = "error msg " + businessResponse.getErrorMsg();
                saveConfigLog("[register]error msg " + businessResponse.getErrorMsg());
                // A result that arrives after the flow has ended, by timeout or stop, is ignored.
                if (!isInConfig()) {
                    return;
                }
                onErrorPrint(103, businessResponse.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, BLERegisterBean bleRegisterBean, String s) {
                String logMessage = "onSuccess: mVirtualDevId = " + bleRegisterBean.getDevId();
                saveConfigLog("[register]onSuccess devId =  " + bleRegisterBean.getDevId());

                if (!isInConfig()) {
                    return;
                }

                controllerBean.devId = bleRegisterBean.getDevId();
                activateDevice(isBind, needBeaconKey);
            }
        });
    }

    /**
     * Activates devId in the cloud; success sets loginKey and newRegisterDevice, then uploads
     * capability or goes to getDeviceDetail, while NOT_EXISTS or DEVICE_HAS_RESET_FACTORY with an
     * oldDevId retries registration once.
     */
    private void activateDevice(final boolean isBind, final boolean needBeaconKey) {
        String logMessage = "active() called mVirtualDevId = " + controllerBean.devId + ", authkey = " + MD5Util.md5AsBase64For16(controllerBean.authKey) + ",productId = " + controllerBean.productId;

        // Reset so that detail from an earlier attempt is not sent with this attempt's error.
        configErrorBean = null;
        mBusiness.bleActive(controllerBean.newAuthKey, controllerBean.devId, controllerBean.authKey, controllerBean.productId, controllerBean.pv, controllerBean.dv, controllerBean.mv, controllerBean.isShare, needBeaconKey, new Business.ResultListener<BLEActiveBean>() {
            @Override
            public void onSuccess(BusinessResponse response, BLEActiveBean model, String error) {
                String logMessage = "activateDevice onSuccess bleActiveBean:" + JSON.toJSONString(model);
                if (!isInConfig()) {
                    return;
                }

                if (!TextUtils.isEmpty(model.getErrorCode())) {
                    configErrorBean = new ConfigErrorBean();
                    configErrorBean.devId = TextUtils.isEmpty(model.getDevId()) ? controllerBean.uuid : model.getDevId();
                    configErrorBean.errorCode = model.getErrorCode();
                    configErrorBean.errorMsg = model.getErrorMsg();
                    configErrorBean.iconUrl = model.getIconUrl();
                    configErrorBean.name = model.getName();
                    if (TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", model.getErrorCode())) {
                        onErrorPrint(124);
                    } else {
                        onErrorPrint(114);
                    }
                } else {
                    String localKey = model.getLocalKey();
                    // loginKey is the first six characters of localKey, so a localKey starting
                    // "abcdef" gives "abcdef".
                    String loginKey = localKey.substring(0, 6);
                    saveConfigLog("[active] active mLoginKey received");
                    controllerBean.loginKey = loginKey;
                    // From here on, a later failure deletes this device from the cloud through
                    // removeErrorDeviceFromServer.
                    newRegisterDevice = true;

                    BleAnalysisLogUtil.activeEventRecord(controllerBean.devId);

                    // With no known capability there is nothing to upload, so the flow goes
                    // straight to getDeviceDetail.
                    if (TextUtils.isEmpty(controllerBean.deviceCapability)) {
                        getDeviceDetail(needBeaconKey, model.getBeaconKey());
                    } else {
                        uploadDeviceMetaData(controllerBean.devId, controllerBean.deviceCapability, needBeaconKey, model.getBeaconKey());
                    }
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, BLEActiveBean aBoolean, String s) {
                String logMessage = "error code = " + businessResponse.getErrorCode() + "msg = " + businessResponse.getErrorMsg();
                saveConfigLog("[active]error msg " + businessResponse.getErrorMsg());
                if (!isInConfig()) {
                    return;
                }

                if ("NOT_EXISTS".equals(businessResponse.getErrorCode()) || TextUtils.equals(businessResponse.getErrorCode(), "DEVICE_HAS_RESET_FACTORY")) {
                    if (!TextUtils.isEmpty(controllerBean.oldDevId)) {
                        // Clearing oldDevId makes the retry take another registerDevice path, and
                        // a second NOT_EXISTS then ends in 105.
                        controllerBean.oldDevId = "";
                        registerDevice(isBind, needBeaconKey);
                    } else {
                        onErrorPrint(105, businessResponse.getErrorCode());
                    }
                } else {
                    onErrorPrint(105, businessResponse.getErrorCode());
                }
            }
        });
    }

    /**
     * A step of activation: uploads capability, plus beaconEnable when flag 2 is set, then
     * continues with getDeviceDetail whatever the upload result is.
     */
    public void uploadDeviceMetaData(String devId, String deviceCapability, final boolean needBeaconKey, final String beaconKey) {
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("bluetoothCapability", deviceCapability);
        if (TuyaBleUtil.parseBleDeviceCapability(deviceCapability, 2)) {
            metaData.put("beaconEnable", true);
        }
        JSONObject content = new JSONObject(metaData);
        String logMessage = "uploadDeviceMetaData,  metaData:" + content.toJSONString();
        mBusiness.uploadDeviceMetaData(devId, content.toJSONString(), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String error) {
                getDeviceDetail(needBeaconKey, beaconKey);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s1) {
                getDeviceDetail(needBeaconKey, beaconKey);
            }
        });
    }

    /**
     * Loads the cloud DeviceBean for the new devId, takes its name, posts a device-added event for
     * the current home, then pairs with the beacon values; a lookup error fails the flow with 116.
     */
    private void getDeviceDetail(final boolean needBeaconKey, final String beaconKey) {
        ModuleBusiness.INSTANCE.queryDev(controllerBean.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if (!isInConfig()) {
                    return;
                }
                if (deviceBean != null) {
                    controllerBean.devName = deviceBean.name;
                }
                ConfigEventSender.deviceAdd(TuyaBleManager.INSTANCE.getHomeId(), controllerBean.devId);
                pairDevice(getPairParam(needBeaconKey, beaconKey));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (!isInConfig()) {
                    return;
                }
                onErrorPrint(116);
            }
        });
    }

    /**
     * reconnect and preConnect are read from the current status, so during activation both are
     * false.
     */
    private PairParam getPairParam(boolean needBeaconKey, String beaconKey) {
        PairParam pairParam = new PairParam();
        pairParam.devId = controllerBean.devId;
        pairParam.uuid = controllerBean.uuid;
        pairParam.loginKey = controllerBean.loginKey;
        pairParam.needBeaconKey = needBeaconKey;
        pairParam.beaconKey = beaconKey;
        pairParam.reconnect = status.isConnecting();
        pairParam.preConnect = status.isPreConnecting();

        return pairParam;
    }

    /**
     * Reads the params timeout as seconds and returns milliseconds, or null when it is absent,
     * blank or not a number; "45" gives 45000 and "abc" gives null.
     */
    private Long getTimeout() {
        Map<String, Object> params = controllerBean.params;
        if (params != null && params.size() != 0) {
            if (controllerBean.params.get(TIMEOUT_KEY) != null) {
                try {
                    String timeout = controllerBean.params.get(TIMEOUT_KEY).toString();
                    if (StringUtils.isBlank(timeout)) {
                        return null;
                    }
                    return Long.parseLong(timeout) * 1000L;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Deletes the device only when activation created it in this attempt; the flag is cleared
     * first, so the delete runs once per attempt.
     */
    private void removeErrorDeviceFromServer() {
        if (newRegisterDevice) {
            newRegisterDevice = false;
            ModuleBusiness.INSTANCE.removeDevice(controllerBean.devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    String logMessage = "unbind onError() called with: code = [" + code + "], error = [" + error + "]";
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * Shared failure path: drops the link, undoes a fresh cloud registration, then notifies; cloud
     * failures pass their error code string in as errorMsg.
     */
    private void onErrorPrint(int errorCode, String errorMsg) {
        String logMessage = "onErrorPrint() called with: code = [" + errorCode + "],msg = [" + errorMsg + "], disconnect address = " + controllerBean.address;
        tuyaProtocol.disconnectBleConnectAction();
        removeErrorDeviceFromServer();
        notifyConfigError(errorCode, errorMsg);
    }

    /**
     * Turns a dotted version into an int by removing the dots: "4.2" gives 42, null or empty gives
     * 0, and "4.x" fails to parse and gives 0.
     */
    private int version(String version) {
        int result = 0;
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        try {
            result = Integer.parseInt(version.replace(".", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * Handler callback: 300 carries dp results, 111 is the flow timeout, and 302 and 303 go to the
     * OTA helper; it returns false in every case.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        String logMessage = "handleMessage: msg.what = " + msg.what + ", codeMsg = " + GattCode.getCodeMsg(msg.what);
        saveConfigLog("handleMessage: msg.what = " + msg.what + ", codeMsg = " + GattCode.getCodeMsg(msg.what));
        switch (msg.what) {
            case 300:
                Result result = (Result) msg.obj;
                String dpIds = String.valueOf(result.getObj());
                notifyDpStatusReport(dpIds);
                break;
            case 111:
                // With autoConnect set, the timeout is ignored and the attempt keeps running.
                if (!controllerBean.autoConnect) {
                    onErrorPrint(msg.what);
                }
                break;
            case 302:
            case 303:
                // Without a helper, OTA messages are dropped.
                if (otaHelper != null) {
                    otaHelper.handlerCallback(msg.what);
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Both outcomes tell the caller, record a removal event and end with onDestroy; on success
     * onDestroy waits 2000 ms on mHandler.
     */
    private ActionResponse<Boolean> getUnbindOrResetResponse(final String fun, final IResultCallback iResultCallback) {
        return new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                String logMessage = fun + " onError code:" + errCode + ", msg:" + errMsg;
                iResultCallback.onError(String.valueOf(errCode), errMsg);

                BleAnalysisLogUtil.removeEventRecord(controllerBean.devId, false, errMsg);

                onDestroy();
            }

            @Override
            public void onSuccess(Boolean response) {
                String logMessage = fun + " onSuccess";
                iResultCallback.onSuccess();

                BleAnalysisLogUtil.removeEventRecord(controllerBean.devId, true, "");

                // Posted on mHandler, so a later onDestroy from an error path would cancel this
                // pending run.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDestroy();
                    }
                }, 2000);
            }
        };
    }

    /**
     * Adapts the Boolean result to IResultCallback, turning the int error code into a string.
     */
    @Override
    public void queryDps(List<String> dpIds, final IResultCallback callback) {
        queryDps(dpIds, new ActionResponse<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onSuccess(Boolean response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Clears every pending message and runnable on mHandler, including timeout 111, then tears
     * down through onErrorPrint with code 1.
     */
    private void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        onErrorPrint(1);
    }

    /**
     * Takes over a bean from an existing connection: re-keys the protocol when loginKey is not
     * blank, binds dpsCache to the address and devId, and sets status to connected without running
     * a flow.
     */
    @Override
    public void updateControllerBean(ControllerBean controllerBean) {
        super.updateControllerBean(controllerBean);
        if (StringUtils.isNotBlank(this.controllerBean.loginKey)) {
            //认证过的loginKey，需要重新设置安全
            tuyaProtocol.setSecurityRawKey(this.controllerBean.loginKey);
        }
        dpsCache.setDeviceId(this.controllerBean.address, this.controllerBean.devId);
        status.connected();
    }
}
