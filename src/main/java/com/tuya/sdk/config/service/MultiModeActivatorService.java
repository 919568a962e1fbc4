/*
 * Runs one multi-mode device activation at a time, over Bluetooth LE, cloud requests and MQTT.
 * Each public entry point claims the isActivating flag, stores the bean and the caller's listener
 * or callback, and registers busListener on this instance's topic. It then validates the input,
 * schedules delayed timeout messages, and starts either a BLE pre-connect or a cloud environment
 * request. Asynchronous BLE, cloud and MQTT callbacks post numbered messages to SimpleBus, and
 * busListener turns each one into the next stage, with per-run values carried in cache. A run ends
 * in onSucceeded or onFailed, or for types 101/301 in the BLE controller's own activator listener;
 * all of these call onDestroy, which drops timers, listeners and cache state and clears the flag
 * so the instance can be reused.
 */
package com.tuya.sdk.config.service;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.sdk.config.event.ConfigEventSender;
import com.tuya.sdk.config.service.helper.MultiModeActivatorCache;
import com.tuya.sdk.config.service.helper.PollingGetDevice;
import com.tuya.sdk.config.service.tools.SimpleBus;
import com.tuya.sdk.config.utils.BusinessCode;
import com.tuya.sdk.config.utils.StringUtils;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.OnBleConnectListener;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.ActiveDmDeviceBean;
import com.tuya.smart.home.sdk.bean.EnvBean;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多模激活类，支持蓝牙激活、AP 蓝牙激活、AP 蓝牙加激活、子设备转老模式激活
 */
public class MultiModeActivatorService implements IMultiModeActivator {
    public static final String TAG = "activator_MultiModeActivatorService";
    /**
     * 预连接失败时表示蓝牙断开的错误码
     */
    public static final int BLE_BREAK_CODE = 205224;

    /**
     * Set by onBleMultiModeDevStatusListener on any status report and reset in onDestroy. Once it
     * is true, a disconnect during pre-connect ends the run instead of retrying. It is volatile
     * because BLE callbacks write it and other callbacks read it.
     */
    public volatile boolean isMultiModeDevStatusCalled = false;

    /**
     * Parameters of the current run, assigned before validation. onDestroy leaves this reference
     * in place, so onFailed and onSucceeded can still read its uuid after teardown has started.
     */
    public MultiModeActivatorBean activateBean;
    /**
     * Set by the start methods before validation, so that validation failures reach the caller.
     * onDestroy nulls it, so a report that arrives after teardown reaches no one.
     */
    public IMultiModeActivatorListener activateListener;
    /**
     * Set only by changeZigBeeSubToOldModel. onFailed reports errors to it with the numeric code
     * converted to a string.
     */
    public IResultCallback resultCallback;
    /**
     * Created by startPollingGetDevice once the Wi-Fi activation info has been delivered over BLE.
     * onDestroy calls exit on it and then drops the reference.
     */
    public PollingGetDevice pollingGetDevice;

    /**
     * 简单消息总线监听类
     */
    public final SimpleBus.SimpleBusListener busListener = new SimpleBus.SimpleBusListener() {
        // Dispatches each message on activatorTopic to the stage it triggers. Most types are
        // posted by this class's own callbacks or by the delayed timeouts set at start. Each
        // handler below does its own run-state check where one is needed.
        @Override
        public void onMessage(SimpleBus.MsgBody msgBody) {
            String msg = "busListener msgBody.type:" + msgBody.type;
            switch (msgBody.type) {
                case 1001:
                    // Ends the run with 207008. Like every activationFailed call, it also
                    // disconnects BLE.
                    activationFailed(207008, BusinessCode.msg(207008));
                    break;
                case 1002: // WiFi 激活成功
                    // wifiActivatedSuccess ignores any payload that is not a DeviceBean, so a
                    // malformed 1002 message leaves the run waiting.
                    wifiActivatedSuccess(msgBody.data);
                    break;
                case 1003: // 第一阶段超时，检测是否已收到离线设备 devId
                    // Scheduled with phase1Timeout by wifiBlePlusActivator.
                    // onActivatorStatusChanged removes it once the device reports a real status,
                    // so it normally fires only when phase one passed silently.
                    checkOfflineDevExist();
                    break;
                case 1004: // 激活超时
                    // Overall timeout, scheduled with bean.timeout by the 304/404, 403, BLE-only
                    // and ZigBee-to-old-model paths. The Wi-Fi enable path uses 1010 instead, and
                    // types 101/301 schedule no bus timeout at all.
                    activationFailed(207007, BusinessCode.msg(207007));
                    break;
                case 1005: // 蓝牙预连接完成
                    // Posted only by blePreConnect(false) on success. preConnectSuccess then picks
                    // the next step from the device type.
                    preConnectSuccess();
                    break;
                case 1006: // 激活信息下发完成，开始轮询
                    // Posted after the ssid, password and token have been delivered on BLE channel
                    // 1001.
                    startPollingGetDevice();
                    break;
                case 1007: // 收到设备的激活请求，向云端请求激活
                    // Carries the device's activation request from BLE receive channel 2001.
                    // reqActivationByCloud expects a BleWiFiDeviceBean and fails with 207009
                    // otherwise.
                    reqActivationByCloud(msgBody.data);
                    break;
                case 1008: // 云端激活完成，通过蓝牙下发激活结果
                    // Carries the ActiveDmDeviceBean from the cloud whenever its result code is
                    // not WIFI_ACTIVE.
                    sendActivatedInfoByBle(msgBody.data);
                    break;
                case 1009:
                    // Carries the devId string after the cloud result has been written to the
                    // device. getDevice loads the device and finishes the run.
                    getDevice(msgBody.data);
                    break;
                case 1010: // WiFi 使能超时
                    // Passing true makes a failed cache lookup report the timeout code 207007
                    // instead of 207011.
                    getDeviceForWifiEnable(true);
                    break;
                case 1011: // 获取环境 mqtt 信息完成
                    // Carries the EnvBean from getEnvByCloud to the step that sends Wi-Fi enable
                    // info over BLE.
                    sendWifiEnableInfoByBle(msgBody.data);
                    break;
                case 1012: // 记录离线设备 devId
                    // The id is kept only while a run is active and only when it is a String.
                    // checkOfflineDevExist reads it when the phase-one timeout fires.
                    if (isActivating.get() && msgBody.data instanceof String) {
                        cache.offlineDevId = msgBody.data.toString();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设备状态变化的监听器
     */
    public final OnBleMultiModeDevStatusListener onBleMultiModeDevStatusListener = new OnBleMultiModeDevStatusListener() {
        // Registered by sendActivateInfoByBle. Types 0 and 9 only set the flag. Any other type
        // cancels the pending phase-one timeout and switches to pure BLE activation. For example,
        // type 3 removes 1003 and calls activateByBle, while type 9 changes nothing but the flag.
        @Override
        public void onActivatorStatusChanged(int type) {
            // Set for every type, including 0 and 9, so any status report stops later pre-connect
            // disconnects from being retried.
            isMultiModeDevStatusCalled = true;
            String msg = "onActivatorStatusChanged type:" + type;
            if (type != 0 && type != 9) {
                // Asks the bus to drop the pending 1003 message, so checkOfflineDevExist does not
                // start a second activateByBle later.
                SimpleBus.getInstance().remove(activatorTopic, new SimpleBus.MsgBody(1003));
                activateByBle();
            }
        }
    };

    /**
     * WiFi 使能时设备状态变化的监听器
     */
    public final OnBleMultiModeDevStatusListener onBleMultiModeDevStatusListenerInWifiEnable = new OnBleMultiModeDevStatusListener() {
        // Registered by sendWifiEnableInfoByBle. Types 0 and 9 are ignored. Types 1 to 8 map in
        // order to 207016 to 207023, so type n gives 207015 + n; for example, type 4 gives 207019.
        // Any other type gives 207013. Every failure goes through wifiEnableFailed, so BLE stays
        // connected.
        @Override
        public void onActivatorStatusChanged(int type) {
            String msg = "wifi enable onActivatorStatusChanged type:" + type;
            switch (type) {
                case 0:
                case 9:
                    break;
                case 1:
                    wifiEnableFailed(207016, BusinessCode.msg(207016));
                    break;
                case 2:
                    wifiEnableFailed(207017, BusinessCode.msg(207017));
                    break;
                case 3:
                    wifiEnableFailed(207018, BusinessCode.msg(207018));
                    break;
                case 4:
                    wifiEnableFailed(207019, BusinessCode.msg(207019));
                    break;
                case 5:
                    wifiEnableFailed(207020, BusinessCode.msg(207020));
                    break;
                case 6:
                    wifiEnableFailed(207021, BusinessCode.msg(207021));
                    break;
                case 7:
                    wifiEnableFailed(207022, BusinessCode.msg(207022));
                    break;
                case 8:
                    wifiEnableFailed(207023, BusinessCode.msg(207023));
                    break;
                default: // 默认错误
                    wifiEnableFailed(207013, BusinessCode.msg(207013));
                    break;
            }
        }
    };

    /**
     * ZIG BLEE 激活的 mqtt listener
     */
    public final ITuyaMqttRetainChannelListener zigbeeActiveMqttRetainChannelListener = new ITuyaMqttRetainChannelListener() {
        // Registered by zigBeeBleActivator, where activateBean.devId is the gateway id, and
        // ignored once the run has ended. Protocol 65 messages are acted on only when they come
        // from that gateway. Protocol 33 messages are passed on whatever their data id.
        @Override
        public void onMessageReceived(MqttMessageBean mqttMessageBean) {
            if (!isActivating.get()) {
                return;
            }
            if (mqttMessageBean.getProtocol() == 65 && activateBean.devId.equals(mqttMessageBean.getDataId())) { // 网关
                sendGatewayInfoByBle(mqttMessageBean);
            } else if (mqttMessageBean.getProtocol() == 33) {
                getDeviceForZigBeeBleActivate(mqttMessageBean);
            }
        }
    };

    /**
     * 子设备 AP 蓝牙加的 mqtt listener
     */
    public final ITuyaMqttRetainChannelListener wifiEnableMqttRetainChannelListener = new ITuyaMqttRetainChannelListener() {
        // Registered by startWifiEnable. Only a protocol 1 message whose data id matches the
        // device being enabled triggers a cache check; everything else is ignored. The false
        // argument makes a lookup error report 207011.
        @Override
        public void onMessageReceived(MqttMessageBean mqttMessageBean) {
            if (!isActivating.get()) {
                return;
            }
            if (mqttMessageBean.getProtocol() == 1 && activateBean.devId.equals(mqttMessageBean.getDataId())) {
                getDeviceForWifiEnable(false);
            }
        }
    };

    /**
     * 交互标识
     */
    public final String activatorTopic = hashCode() + "multi-mode-activator";
    /**
     * 是否正在激活标识
     */
    public final AtomicBoolean isActivating = new AtomicBoolean(false);

    /**
     * Issues the cloud calls of a run: the environment request and the device activation request.
     */
    public final ConfigBusiness business = new ConfigBusiness();
    /**
     * Per-run values handed between asynchronous steps: offline devId, ZigBee MAC, schema flag,
     * packet size and local key. onDestroy clears it.
     */
    public final MultiModeActivatorCache cache = new MultiModeActivatorCache();

    /**
     * The start paths for types 101/301 and 304/404, BLE-only activation and Wi-Fi enable check
     * this for null and fail with 207001 before any BLE call is made.
     */
    public final ITuyaBlePlugin tuyaBlePlugin;
    /**
     * Provides the device caches, device removal and the MQTT channel. getDevice, removeDevice and
     * startWifiEnable check it for null before use.
     */
    public final ITuyaDevicePlugin devicePlugin;

    /**
     * Resolves both plugins once. Every later step and callback uses these same references.
     */
    public MultiModeActivatorService() {
        tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
        devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    }

    /**
     * 蓝牙激活
     */
    private void activateByBle() {
        // Listens on BLE receive channel 2001 for the device's activation request. A non-null
        // result is posted as 1007 so reqActivationByCloud handles it through busListener. A null
        // result fails with 207009, and a channel failure passes the controller's code and message
        // straight through. Nothing happens if the run has already ended.
        if (!isActivating.get()) {
            return;
        }
        tuyaBlePlugin.getTuyaBleController().revChannel(activateBean.uuid, 2001, null, new OnBleRevChannelListener() {
            @Override
            public void onSuccess(Object o) {
                // 激活接口请求
                if (o == null) {
                    activationFailed(207009, BusinessCode.msg(207009));
                    return;
                }
                String msg = "revChannel onSuccess o:" + JSON.toJSONString(o);
                SimpleBus.getInstance().post(activatorTopic, new SimpleBus.MsgBody(1007, o));
            }

            @Override
            public void onFailure(int code, String s) {
                String msg = "revChannel onFailure code:" + code + ", msg:" + s;
                activationFailed(code, s);
            }
        });
    }

    /**
     * Used by the activation paths. It always asks onDestroy to disconnect BLE, unlike
     * wifiEnableFailed.
     */
    private void activationFailed(int code, String message) {
        onFailed(code, message, null, true);
    }

    /**
     * 激活参数
     *
     * @param bean 激活参数
     */
    private void assignActivatorBean(MultiModeActivatorBean bean) {
        // Stores the caller's bean itself, not a copy. Replacing a null pwd here, and filling uuid
        // later in startWifiEnable, therefore change the caller's object.
        activateBean = bean;
        // pwd is later put into the maps sent on BLE channels 1001 and 1002, so null is normalised
        // to an empty string first.
        if (activateBean.pwd == null) {
            activateBean.pwd = "";
        }
    }

    /**
     * 蓝牙预连接
     *
     * @param bleActivate 是否为单纯蓝牙激活, true: 是, false: 子设备激活/AP 蓝牙加激活
     */
    private void blePreConnect(boolean bleActivate) {
        // With bleActivate true, a successful pre-connect goes straight to activateByBle.
        // Otherwise the ZIG_BEE_MAC value from the result map is cached and 1005 is posted, so
        // preConnectSuccess picks the next step.
        blePreConnect(new OnBleConnectListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                if (bleActivate) {
                    activateByBle();
                    return;
                }
                // The value is stored as-is and may be null. sendZigBeeMac2Gateway rejects a null
                // or blank value with 207014, and the protocol 33 handler compares it with the
                // sub-device node id.
                Object zigBeeMac = map.get("ZIG_BEE_MAC");
                cache.zigBeeMac = zigBeeMac;
                SimpleBus.getInstance().post(activatorTopic, new SimpleBus.MsgBody(1005));
            }

            @Override
            public void onFailure(int code, String message, Object handle) {
                String msg = "preConnect onFailure code:" + code + ", msg:" + message;
                // A disconnect during pre-connection is retried only while the device has reported
                // no status yet. The retry reports to this same listener, so its success carries
                // the run on.
                if (code == BLE_BREAK_CODE && !isMultiModeDevStatusCalled) {
                    blePreConnect(this);
                    return;
                }
                // The three-argument form forwards the controller's handle to the listener's
                // onFailure.
                activationFailed(code, message, handle);
            }
        });
    }

    /**
     * 蓝牙激活，检测是否已经收到 devId
     */
    private void checkOfflineDevExist() {
        // Runs when the phase-one timeout fires. If no offline devId has been recorded through
        // 1012, it falls back to pure BLE activation. Otherwise it loads that device and finishes
        // the run with it.
        if (!isActivating.get()) {
            return;
        }
        if (StringUtils.isBlank(cache.offlineDevId)) {
            activateByBle();
        } else {
            getDevice(cache.offlineDevId);
        }
    }

    /**
     * 补全底层蓝牙连接所缺少的参数
     */
    private void completeBleChannel(DeviceBean deviceBean) {
        // Called just before success is reported, from getDevice and wifiActivatedSuccess. It
        // writes devId, name and the shortened key from getLoginKey into the BLE controller entry
        // for this run's uuid.
        BleControllerUpdateBean updateBleBean = new BleControllerUpdateBean();
        updateBleBean.devId = deviceBean.devId;
        updateBleBean.devName = deviceBean.name;
        updateBleBean.loginKey = getLoginKey(deviceBean);
        tuyaBlePlugin.getTuyaBleController().updateControllerBean(activateBean.uuid, updateBleBean);
    }

    /**
     * 获取设备
     *
     * @param msgData 消息
     */
    private void getDevice(final Object msgData) {
        // Shared end step for a 1009 message, a recorded offline devId, and a WIFI_ACTIVE cloud
        // result. It needs a String devId (207009 otherwise) and the device plugin (207010
        // otherwise). A cache hit updates the BLE controller, sends the device-add event and
        // succeeds without disconnecting. A cache error fails with 207011 and the cache's message.
        if (!isActivating.get()) {
            return;
        }
        if (!(msgData instanceof String)) {
            activationFailed(207009, BusinessCode.msg(207009));
            return;
        }
        if (devicePlugin == null) {
            activationFailed(207010, BusinessCode.msg(207010));
            return;
        }
        devicePlugin.newTuyaDeviceDataCacheManager().getDevice((String) msgData, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(final DeviceBean deviceBean) {
                completeBleChannel(deviceBean);
                // The add event is sent only for a non-negative home id. The paths that reach this
                // step have already rejected homeId <= 0.
                if (activateBean.homeId >= 0) {
                    ConfigEventSender.deviceAdd(activateBean.homeId, deviceBean.devId);
                }
                // The single-argument form passes disconnected false, so the BLE link stays open
                // after success.
                onSucceeded(deviceBean);
            }

            @Override
            public void onError(String cacheCode, String errorMsg) {
                String msg = "getDevice cacheManager getDevice onError errorCode:" + cacheCode + ", errorMessage:" + errorMsg;
                activationFailed(207011, errorMsg);
            }
        });
    }

    /**
     * Reads the enabled device from the cache. A wifiEnableState of 2 counts as success; any other
     * state fails with 207007. bleCheckOffline is true when called from the 1010 timeout, and then
     * a lookup error also reports 207007. When called from MQTT it reports 207011 with the cache
     * error code as the message.
     */
    private void getDeviceForWifiEnable(final boolean bleCheckOffline) {
        if (!isActivating.get()) {
            return;
        }
        // startWifiEnable fails the run before scheduling 1010 or registering the MQTT listener
        // when devicePlugin is null.
        devicePlugin.newTuyaDeviceDataCacheManager().getDevice(activateBean.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                String msg = "mqtt listener getDevice onSuccess wifiEnableState:" + deviceBean.getWifiEnableState();
                if (deviceBean.getWifiEnableState() == 2) {
                    onSucceeded(deviceBean);
                } else {
                    wifiEnableFailed(207007, BusinessCode.msg(207007));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                String msg = "mqtt listener getDevice onError devId:" + activateBean.devId + ", errorCode:" + errorCode + ", errorMessage:" + errorMessage;
                if (bleCheckOffline) {
                    wifiEnableFailed(207007, BusinessCode.msg(207007));
                } else {
                    wifiEnableFailed(207011, errorCode);
                }
            }
        });
    }

    /**
     * Handles protocol 33 messages during a ZigBee sub-device run, and acts only on type "add". It
     * looks the sub-device up under the sending gateway, and the inner lookup's result decides the
     * outcome. Success, with BLE disconnected, is reported only when the node id equals the MAC
     * cached at pre-connect. A mismatch leaves the run waiting for another message or the 1004
     * timeout.
     */
    private void getDeviceForZigBeeBleActivate(MqttMessageBean mqttMessageBean) {
        final String result = mqttMessageBean.getData().toJSONString();
        String type = mqttMessageBean.getData().getString("type");
        JSONObject jsonObject = mqttMessageBean.getData().getJSONObject("data");
        String subDevId = jsonObject.getString("devId");
        if ("add".equals(type)) { // 添加子设备到网关成功
            devicePlugin.newTuyaDeviceDataCacheManager().getSubDev(mqttMessageBean.getDataId(), subDevId, new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean deviceBean) {
                    if (deviceBean != null) {
                        String log = "add: " + mqttMessageBean.getDataId() + "; subDevOnline:" + deviceBean.getIsOnline();
                    }
                    devicePlugin.newTuyaDeviceDataCacheManager().getSubDev(mqttMessageBean.getDataId(), subDevId, new ITuyaDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean deviceBean) {
                            // equals is called on the cached Object, so success needs the cached
                            // MAC value to be equal to the node id string returned by the cache.
                            if (cache != null && cache.zigBeeMac != null && cache.zigBeeMac.equals(deviceBean.getNodeId())) {
                                onSucceeded(deviceBean, true);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            activationFailed(207011, errorCode);
                        }
                    });
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    activationFailed(207011, errorCode);
                }

            });
        }
    }

    /**
     * Requests environment data for the Wi-Fi enable path. On success the EnvBean is posted as
     * 1011. On failure the run ends with 207012, using the server error code as the message and
     * keeping BLE connected.
     */
    private void getEnvByCloud() {
        business.getEnv(new Business.ResultListener<EnvBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, EnvBean envBean, String s) {
                SimpleBus.getInstance().post(activatorTopic, new SimpleBus.MsgBody(1011, envBean));
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, EnvBean envBean, String s) {
                String msg = "startWifiEnable getEnv onFailure errorCode:" + businessResponse.getErrorCode() + ", errorMsg:" + businessResponse.getErrorMsg();
                wifiEnableFailed(207012, businessResponse.getErrorCode());
            }
        });
    }

    /**
     * 获取加密 key
     *
     * @param deviceBean 设备 bean
     * @return 加密 key
     */
    private String getLoginKey(DeviceBean deviceBean) {
        // A null bean gives an empty key. A localKey of six or more characters is cut to its first
        // six, while a shorter or null key is returned unchanged. For example, "abcdefgh" becomes
        // "abcdef" and "abc" stays "abc".
        if (deviceBean == null) {
            return "";
        }
        String loginKey = deviceBean.localKey;
        if (loginKey != null && loginKey.length() >= 6) {
            loginKey = loginKey.substring(0, 6);
        }
        return loginKey;
    }

    /**
     * 激活参数校验
     *
     * @param bean 激活参数
     * @return true: 参数有误, false: 参数正确
     */
    private boolean isActivatorParamError(@NonNull MultiModeActivatorBean bean) {
        // Checks homeId, token, uuid, address, ssid and timeout in that order, and fails the run
        // itself at the first problem, so callers only need to return. For example, with both
        // token and uuid blank, only the missing-token 207003 is reported.
        if (bean.homeId <= 0) {
            activationFailed(207002, BusinessCode.msg(207002));
            return true;
        }
        if (StringUtils.isBlank(bean.token)) {
            activationFailed(207003, BusinessCode.missingParamFormat("token"));
            return true;
        }
        if (StringUtils.isBlank(bean.uuid)) {
            activationFailed(207003, BusinessCode.missingParamFormat("uuid"));
            return true;
        }
        if (StringUtils.isBlank(bean.address)) {
            activationFailed(207003, BusinessCode.missingParamFormat("address"));
            return true;
        }
        if (StringUtils.isBlank(bean.ssid)) {
            activationFailed(207003, BusinessCode.missingParamFormat("ssid"));
            return true;
        }
        if (bean.timeout <= 0) {
            activationFailed(207004, BusinessCode.msg(207004));
            return true;
        }
        return false;
    }

    /**
     * 判断是否为支持的 zig bee 网关
     *
     * @param devId 网关 id
     * @return true: 支持, false: 不支持
     */
    private boolean isZigBeeGatewaySupport(String devId) {
        // Reads the gateway from the device list cache. An unknown gateway counts as unsupported,
        // and a known one is supported only when its ZigBee BLE sub-device status equals 2.
        DeviceBean gwBean = devicePlugin.getDevListCacheManager().getDev(devId);
        if (gwBean == null) {
            return false;
        }
        return gwBean.getZigBeeBleSubEnableStatus() == 2;
    }

    /**
     * 蓝牙预连接
     */
    private void justPreConnect() {
        // Starts a BLE pre-connect from activateBean whose outcome is ignored. Neither callback
        // touches run state, and there is no isActivating check.
        BleControllerBean bleControllerBean = new BleControllerBean();
        bleControllerBean.deviceType = activateBean.deviceType;
        bleControllerBean.homeId = activateBean.homeId;
        bleControllerBean.uuid = activateBean.uuid;
        bleControllerBean.address = activateBean.address;
        bleControllerBean.productId = activateBean.productId;
        bleControllerBean.onBleConnectListener = new OnBleConnectListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
            }

            @Override
            public void onFailure(int code, String message, Object handle) {
                String msg = "justPreConnect onFailure code" + code + ", msg:" + message;
            }
        };
        tuyaBlePlugin.getTuyaBleController().preConnect(bleControllerBean);
    }

    /**
     * 激活结束
     *
     * @param uuid         激活设备的 uuid
     * @param disconnected 是否断开蓝牙 true：断开，false：不断开
     */
    private void onDestroy(String uuid, boolean disconnected) {
        // The three delayed messages are removed before the topic is unregistered. The topic
        // string is fixed for this instance, so a pending timeout could otherwise reach a later
        // run on it.
        SimpleBus.getInstance().remove(activatorTopic, new SimpleBus.MsgBody(1003));
        SimpleBus.getInstance().remove(activatorTopic, new SimpleBus.MsgBody(1004));
        SimpleBus.getInstance().remove(activatorTopic, new SimpleBus.MsgBody(1010));
        SimpleBus.getInstance().unregister(activatorTopic);
        // Both status listeners are unregistered whichever path ran. The BLE disconnect happens
        // only when the caller asked for it.
        if (tuyaBlePlugin != null && !StringUtils.isBlank(uuid)) {
            tuyaBlePlugin.getTuyaBleController().unregisterMultiModeDevStatusListener(uuid, onBleMultiModeDevStatusListener);
            tuyaBlePlugin.getTuyaBleController().unregisterMultiModeDevStatusListener(uuid, onBleMultiModeDevStatusListenerInWifiEnable);
            if (disconnected) {
                tuyaBlePlugin.getTuyaBleController().disconnectDevice(uuid);
            }
        }
        if (devicePlugin != null) {
            devicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(zigbeeActiveMqttRetainChannelListener);
            devicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(wifiEnableMqttRetainChannelListener);
        }
        if (pollingGetDevice != null) {
            pollingGetDevice.exit();
        }
        // activateBean is deliberately left untouched here; only the cached per-run values are
        // cleared.
        cache.clear();

        activateListener = null;
        resultCallback = null;
        pollingGetDevice = null;
        isMultiModeDevStatusCalled = false;
        // Cleared last, so a new start can claim this instance only after every listener and timer
        // from the old run has been released.
        isActivating.set(false);
    }

    /**
     * Success without disconnecting BLE.
     */
    private void onSucceeded(DeviceBean deviceBean) {
        onSucceeded(deviceBean, false);
    }

    private void preConnectSuccess() {
        // Types 304 and 404 send the Wi-Fi activation info, and type 403 asks the gateway to
        // whitelist the sub-device. Other types do nothing, because 1005 is posted only by
        // blePreConnect(false).
        switch (activateBean.deviceType) {
            case 304:
            case 404:
                sendActivateInfoByBle();
                break;
            case 403:
                sendZigBeeMac2Gateway();
                break;
            default:
                break;
        }
    }

    /**
     * 删除配网的设备
     *
     * @param devId     设备 id
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    private void removeDevice(String devId, final int errorCode, final String errorMsg) {
        // Called when writing the cloud activation result to the device fails. It deletes the
        // already-activated device, then reports the original BLE error whether the removal
        // succeeds or not. Without the device plugin it reports the error at once.
        if (devicePlugin == null) {
            activationFailed(errorCode, errorMsg);
            return;
        }
        devicePlugin.newWiFiDeviceInstance(devId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                String msg = "removeDevice onError code:" + s + ", error:" + s1;
                activationFailed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                activationFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Stores the device's schema flag and packet size for sendActivatedInfoByBle, then builds the
     * cloud request from the device's report plus the run's uuid and token. A WIFI_ACTIVE result
     * code skips the BLE reply and goes straight to getDevice with the returned devId. Any other
     * result is posted as 1008.
     */
    private void reqActivationByCloud(Object msgData) {
        if (!isActivating.get()) {
            return;
        }
        if (!(msgData instanceof BleWiFiDeviceBean)) {
            activationFailed(207009, BusinessCode.msg(207009));
            return;
        }
        final BleWiFiDeviceBean deviceBean = (BleWiFiDeviceBean) msgData;

        cache.needScheme = deviceBean.needSchema;
        cache.packetMaxSize = deviceBean.packetMaxSize;
        Map<String, Object> postData = new HashMap<>();
        postData.put("uuid", activateBean.uuid);
        // A blank devId is sent as an empty string rather than null.
        postData.put("devId", StringUtils.isBlank(deviceBean.devId) ? "" : deviceBean.devId);
        postData.put("encryptedAuthKey", deviceBean.encryptedAuthKey);
        postData.put("productKey", deviceBean.productKey);
        postData.put("softVer", deviceBean.softVer);
        postData.put("protocolVer", deviceBean.protocolVer);
        postData.put("baselineVer", deviceBean.baselineVer);
        postData.put("cadVer", deviceBean.cadVer);
        postData.put("cdVer", deviceBean.cdVer);
        // A token of ten or more characters is cut to the eight characters from index 2 to 9; a
        // shorter one is sent whole. For example, "AB12345678XYZ" is sent as "12345678".
        postData.put("token", activateBean.token.length() >= 10 ? activateBean.token.substring(2, 10) : activateBean.token);
        postData.put("firmwareKey", deviceBean.productKeyStr);
        postData.put("devAttribute", deviceBean.devAttribute);

        Map<String, Object> optionsMap = new HashMap<>();
        optionsMap.put("isFK", deviceBean.optionsIsFK);
        optionsMap.put("otaChannel", deviceBean.optionsOtaChannel);
        optionsMap.put("udf", deviceBean.optionsUdf);

        // The options map is sent as a JSON string, not as a nested object.
        postData.put("options", JSON.toJSONString(optionsMap));

        // The list always holds exactly one module entry, built from the device's module fields,
        // and is also serialised to a JSON string.
        List<Map<String, Object>> modulesList = new ArrayList();
        Map<String, Object> map = new HashMap();
        map.put("softVer", deviceBean.modulesSoftVer);
        map.put("otaChannel", deviceBean.modulesOtaChannel);
        map.put("online", deviceBean.modulesOnline);
        modulesList.add(map);
        postData.put("modules", JSON.toJSONString(modulesList));

        business.activeDmDevice(postData, new Business.ResultListener<ActiveDmDeviceBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, final ActiveDmDeviceBean dmDeviceBean, String s) {
                if ("WIFI_ACTIVE".equals(dmDeviceBean.getResultCode())) {
                    getDevice(dmDeviceBean.getDevId());
                    return;
                }
                SimpleBus.getInstance().post(activatorTopic, new SimpleBus.MsgBody(1008, dmDeviceBean));
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ActiveDmDeviceBean dmDeviceBean, String s) {
                String msg = "activeDmDevice onFailure errorCode:" + businessResponse.getErrorCode() + ", errorMsg:" + businessResponse.getErrorMsg();
                // The server error code becomes the message under code 207012, and BLE is
                // disconnected.
                activationFailed(207012, businessResponse.getErrorCode());
            }
        });
    }

    /**
     * 发送激活信息
     */
    private void sendActivateInfoByBle() {
        // Registers the status listener before sending, so status changes the device reports after
        // receiving the data are seen. It then sends token, ssid, pwd and mac on channel 1001, and
        // on success posts 1006 to start polling.
        if (!isActivating.get()) {
            return;
        }
        tuyaBlePlugin.getTuyaBleController().registerMultiModeDevStatusListener(activateBean.uuid, onBleMultiModeDevStatusListener);
        Map<String, Object> activatorInfo = new HashMap<>();
        activatorInfo.put("token", activateBean.token);
        activatorInfo.put("ssid", activateBean.ssid);
        activatorInfo.put("pwd", activateBean.pwd);
        activatorInfo.put("mac", activateBean.mac);
        tuyaBlePlugin.getTuyaBleController().sendChannel(activateBean.uuid, 1001, activatorInfo, new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {
                SimpleBus.getInstance().post(activatorTopic, new SimpleBus.MsgBody(1006));
            }

            @Override
            public void onFailure(int code, String msg) {
                String value = "sendChannel onFailure code:" + code + ", msg:" + msg;
                activationFailed(code, msg);
            }
        });
    }

    /**
     * Caches the local key and writes the cloud's activation result to the device on channel 1003.
     * The schema fields are included only when the device asked for them in its request, and
     * packetMaxSize echoes the value from that request. Success posts 1009 with the devId. Failure
     * goes through removeDevice, so the cloud device is deleted before the error is reported.
     */
    private void sendActivatedInfoByBle(final Object msgData) {
        if (!isActivating.get()) {
            return;
        }
        if (!(msgData instanceof ActiveDmDeviceBean)) {
            activationFailed(207009, BusinessCode.msg(207009));
            return;
        }
        final ActiveDmDeviceBean activeDmDeviceBean = (ActiveDmDeviceBean) msgData;

        cache.localKey = activeDmDeviceBean.getLocalKey();
        Map<String, Object> activatorInfo = new HashMap<>();
        if (cache.needScheme) {
            activatorInfo.put("schema", activeDmDeviceBean.getSchema());
            activatorInfo.put("schemaId", activeDmDeviceBean.getSchemaId());
        }
        activatorInfo.put("devId", activeDmDeviceBean.getDevId());
        activatorInfo.put("capability", activeDmDeviceBean.getCapability());
        activatorInfo.put("resetFactory", activeDmDeviceBean.getResetFactory());
        activatorInfo.put("secKey", activeDmDeviceBean.getSecKey());
        activatorInfo.put("stdTimeZone", activeDmDeviceBean.getStdTimeZone());
        activatorInfo.put("timeZone", activeDmDeviceBean.getTimeZone());
        activatorInfo.put("dstIntervals", activeDmDeviceBean.getDstIntervals());
        activatorInfo.put("localKey", activeDmDeviceBean.getLocalKey());
        activatorInfo.put("packetMaxSize", cache.packetMaxSize);

        tuyaBlePlugin.getTuyaBleController().sendChannel(activateBean.uuid, 1003, activatorInfo, new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {
                SimpleBus.getInstance().post(activatorTopic, new SimpleBus.MsgBody(1009, activeDmDeviceBean.getDevId()));
            }

            @Override
            public void onFailure(int code, String msg) {
                String value = "sendActivatedInfo onFailure code:" + code + ", msg:" + msg;
                removeDevice(activeDmDeviceBean.getDevId(), code, msg);
            }
        });
    }

    /**
     * Handles protocol 65 replies from the gateway. Messages without data or without a nested data
     * object are ignored. A zigbee_join_whitelist reply ends the run: errCode 1 gives 207026, and
     * any other value, including a missing one, gives 207025. A zigbee_network_info reply has its
     * info fields copied into a map and sent to the sub-device on BLE channel 1004.
     */
    private void sendGatewayInfoByBle(MqttMessageBean mqttMessageBean) {
        if (mqttMessageBean.getData() == null) {
            return;
        }
        if (!mqttMessageBean.getData().containsKey("data")) {
            String msg = "reqType:" + mqttMessageBean.getData().get("reqType");
            return;
        }

        if ("zigbee_join_whitelist".equals(mqttMessageBean.getData().getJSONObject("data").getString("reqType"))) {
            Integer errCode = mqttMessageBean.getData().getJSONObject("data").getInteger("errCode");
            if (errCode != null && errCode.intValue() == 1) {
                activationFailed(207026, BusinessCode.msg(207026));
            } else {
                activationFailed(207025, BusinessCode.msg(207025));
            }
            return;
        }

        if (!"zigbee_network_info".equals(mqttMessageBean.getData().getJSONObject("data").getString("reqType"))) {
            String msg = "reqType:" + mqttMessageBean.getData().get("reqType");
            return;
        }

        try {
            JSONObject infoJSONObject = mqttMessageBean.getData().getJSONObject("data").getJSONObject("info");
            Map<String, Object> postData = new HashMap<>();
            for (String key : infoJSONObject.keySet()) {
                postData.put(key, infoJSONObject.get(key));
            }

            String network = JSON.toJSONString(postData);
            // A successful send does nothing more; completion comes later from a protocol 33 "add"
            // message or the 1004 timeout.
            tuyaBlePlugin.getTuyaBleController().sendChannel(activateBean.uuid, 1004, postData, new OnBleSendChannelListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int code, String msg) {
                    String value = " sendGatewayInfoByBle sendActivatedInfo onFailure code:" + code + ", msg:" + msg;
                    activationFailed(code, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activationFailed(207015, BusinessCode.msg(207015));
        }
    }

    /**
     * Registers the Wi-Fi enable status listener, then sends ssid, pwd, the environment secret and
     * the current network region on channel 1002. A successful send does nothing more. The outcome
     * arrives through MQTT protocol 1, the status listener or the 1010 timeout. A send failure
     * keeps BLE connected.
     */
    private void sendWifiEnableInfoByBle(final Object data) {
        if (!isActivating.get()) {
            return;
        }
        if (!(data instanceof EnvBean)) {
            wifiEnableFailed(207009, BusinessCode.msg(207009));
            return;
        }
        EnvBean envBean = (EnvBean) data;

        tuyaBlePlugin.getTuyaBleController().registerMultiModeDevStatusListener(activateBean.uuid, onBleMultiModeDevStatusListenerInWifiEnable);
        String secket = envBean.getSecket();
        String msg = "sendWifiEnableInfo secket：" + secket;

        Map<String, Object> activatorInfo = new HashMap<>();
        activatorInfo.put("ssid", activateBean.ssid);
        activatorInfo.put("pwd", activateBean.pwd);
        activatorInfo.put("env", secket);
        activatorInfo.put("region", TuyaSmartNetWork.getRegion());

        tuyaBlePlugin.getTuyaBleController().sendChannel(activateBean.uuid, 1002, activatorInfo, new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code, String msg) {
                String value = "sendWifiEnableInfo sendChannel onFailure code:" + code + ", msg:" + msg;
                wifiEnableFailed(code, msg);
            }
        });
    }

    /**
     * 发送子设备 mac 到网关
     */
    private void sendZigBeeMac2Gateway() {
        // Needs the MAC captured at pre-connect; without it the run fails with 207014. It sends
        // the gateway, identified by activateBean.devId, an MQTT protocol 64 whitelist request for
        // that single MAC. A send error fails with 207011 and its code as the message. A
        // successful send waits for the gateway's protocol 65 or 33 messages.
        if (!isActivating.get()) {
            return;
        }
        Object zigBeeMac = cache.zigBeeMac;
        if (zigBeeMac == null || StringUtils.isBlank(zigBeeMac.toString())) {
            activationFailed(207014, BusinessCode.msg(207014));
            return;
        }
        Map<String, Object> postData = new HashMap<>();
        postData.put("reqType", "zigbee_join_whitelist");
        postData.put("cids", new String[]{cache.zigBeeMac.toString()});
        postData.put("timeout", 30);
        devicePlugin.getMqttChannelInstance().sendDeviceMqttMessage(activateBean.devId, postData, 64, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                String msg = "mqtt send onError protocol:64, reqType:zigbee_join_whitelist, code:" + code + ", error:" + error;
                activationFailed(207011, code);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 开始无限轮询
     */
    private void startPollingGetDevice() {
        // The poller gets this run's token and topic. It has no stop of its own here; onDestroy
        // calls exit on it.
        if (!isActivating.get()) {
            return;
        }
        pollingGetDevice = new PollingGetDevice(activateBean.token, activatorTopic);
        pollingGetDevice.start();
    }

    /**
     * wifi 蓝牙配网成功
     */
    private void wifiActivatedSuccess(Object object) {
        // Has no run-state check of its own, but onSucceeded ignores the call once the run is
        // over.
        if (object instanceof DeviceBean) {
            DeviceBean deviceBean = (DeviceBean) object;
            completeBleChannel(deviceBean);
            onSucceeded(deviceBean);
        }
    }

    /**
     * 蓝牙 + WiFi 配网方式
     *
     * @param bean     相关参数
     * @param listener 监听器
     */
    private void wifiBleActivator(@NonNull MultiModeActivatorBean bean, final IMultiModeActivatorListener listener) {
        // Types 101 and 301 hand the whole activation to the BLE controller, with the timeout
        // passed in the bean rather than scheduled on the bus. Its listener reports straight to
        // the caller and calls onDestroy without disconnecting, bypassing onSucceeded and
        // onFailed.
        if (isActivatorParamError(bean)) {
            return;
        }
        if (tuyaBlePlugin == null) {
            activationFailed(207001, BusinessCode.msg(207001));
            return;
        }
        BleControllerBean bleControllerBean = new BleControllerBean();
        bleControllerBean.uuid = bean.uuid;
        bleControllerBean.address = bean.address;
        bleControllerBean.deviceType = bean.deviceType;
        bleControllerBean.timeout = bean.timeout;
        bleControllerBean.ssid = bean.ssid;
        bleControllerBean.pwd = bean.pwd == null ? "" : bean.pwd;
        bleControllerBean.mac = bean.mac;
        bleControllerBean.token = bean.token;
        bleControllerBean.homeId = bean.homeId;
        bleControllerBean.productId = bean.productId;
        bleControllerBean.onBleActivatorListener = new OnBleActivatorListener() {
            @Override
            public void onConfigSuccess(DeviceBean deviceBean) {
                if (listener != null) {
                    listener.onSuccess(deviceBean);
                }
                onDestroy(bean.uuid, false);
            }

            @Override
            public void onError(int errorCode, String msg, Object handle) {
                if (listener != null) {
                    listener.onFailure(errorCode, msg, handle);
                }
                onDestroy(bean.uuid, false);
            }
        };
        tuyaBlePlugin.getTuyaBleController().activator(bleControllerBean);
    }

    /**
     * 蓝牙加激活
     *
     * @param bean 内部的参数
     */
    private void wifiBlePlusActivator(@NonNull MultiModeActivatorBean bean) {
        // Besides the shared checks it needs phase1Timeout > 0. It schedules the overall and the
        // phase-one timeouts, then pre-connects. For example, with timeout 100 and phase1Timeout
        // 40, 1003 fires at 40 unless a status report removes it first, and 1004 fires at 100.
        if (isActivatorParamError(bean)) {
            return;
        }

        if (bean.phase1Timeout <= 0) {
            activationFailed(207004, BusinessCode.msg(207004));
            return;
        }
        if (tuyaBlePlugin == null) {
            activationFailed(207001, BusinessCode.msg(207001));
            return;
        }
        SimpleBus.getInstance().postDelay(activatorTopic, new SimpleBus.MsgBody(1004), bean.timeout);
        SimpleBus.getInstance().postDelay(activatorTopic, new SimpleBus.MsgBody(1003), bean.phase1Timeout);
        blePreConnect(false);
    }

    /**
     * Used by the Wi-Fi enable path. It asks onDestroy not to disconnect BLE.
     */
    private void wifiEnableFailed(int code, String message) {
        onFailed(code, message, null, false);
    }

    /**
     * ZigBee 网关下的蓝牙子设备激活
     *
     * @param bean 相关参数
     */
    private void zigBeeBleActivator(@NonNull MultiModeActivatorBean bean) {
        // Validates the inputs, with devId as the gateway id, and checks gateway support before
        // any timer is set. The MQTT listener is registered before the pre-connect starts, so
        // gateway replies that arrive early are not lost.
        if (bean.homeId <= 0) {
            activationFailed(207002, BusinessCode.msg(207002));
            return;
        }
        if (StringUtils.isBlank(bean.uuid)) {
            activationFailed(207003, BusinessCode.missingParamFormat("uuid"));
            return;
        }
        if (StringUtils.isBlank(bean.address)) {
            activationFailed(207003, BusinessCode.missingParamFormat("address"));
            return;
        }
        if (StringUtils.isBlank(bean.devId)) {
            activationFailed(207003, BusinessCode.missingParamFormat("devId"));
            return;
        }
        if (bean.timeout <= 0) {
            activationFailed(207004, BusinessCode.msg(207004));
            return;
        }
        if (!isZigBeeGatewaySupport(bean.devId)) {
            activationFailed(207024, BusinessCode.msg(207024));
            return;
        }

        SimpleBus.getInstance().postDelay(activatorTopic, new SimpleBus.MsgBody(1004), bean.timeout);

        devicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(zigbeeActiveMqttRetainChannelListener);
        //启动后开始预连接
        blePreConnect(false);
    }

    @Override
    public void changeZigBeeSubToOldModel(@NonNull MultiModeActivatorBean bean, final IResultCallback callback) {
        // Reports through resultCallback instead of a listener, and returns the busy error as the
        // string "207006". It pre-connects with its own listener, which does not retry on
        // disconnect. Once connected it sends an empty command on channel 1005, and on success
        // reports with a null device and disconnects BLE.
        String msg = "changeZigBeeSubToOldModel bean:" + JSON.toJSONString(bean);
        // compareAndSet lets only one run hold this instance. A second caller gets 207006, and the
        // run already in progress is left untouched.
        if (!isActivating.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onError("207006", BusinessCode.msg(207006));
            }
            return;
        }
        resultCallback = callback;
        assignActivatorBean(bean);
        // Registered before validation, so every validation failure below tears down through
        // onDestroy with the topic actually registered.
        SimpleBus.getInstance().register(activatorTopic, busListener);
        // 判断各种参数
        if (!checkDeviceType(bean.deviceType)) {
            activationFailed(207005, BusinessCode.msg(207005));
            return;
        }
        if (StringUtils.isBlank(bean.uuid)) {
            activationFailed(207003, BusinessCode.missingParamFormat("uuid"));
            return;
        }
        if (StringUtils.isBlank(bean.address)) {
            activationFailed(207003, BusinessCode.missingParamFormat("address"));
            return;
        }
        if (bean.timeout <= 0) {
            activationFailed(207004, BusinessCode.msg(207004));
            return;
        }
        SimpleBus.getInstance().postDelay(activatorTopic, new SimpleBus.MsgBody(1004), bean.timeout);

        blePreConnect(new OnBleConnectListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                tuyaBlePlugin.getTuyaBleController().sendChannel(activateBean.uuid, 1005, null, new OnBleSendChannelListener() {
                    @Override
                    public void onSuccess() {
                        // activateListener is null on this path, so only resultCallback is
                        // notified.
                        onSucceeded(null, true);
                    }

                    @Override
                    public void onFailure(int code, String s) {
                        String msg = "sendZigBeeOldActivate onFailure code:" + code + ", msg:" + s;
                        activationFailed(code, s);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, Object handle) {
                String msg = "changeZigBeeSubToOldModel blePreConnect onFailure code:" + code + ", msg:" + message;
                activationFailed(code, message);
            }
        });
    }

    /**
     * Notifies whichever of the listener and the callback is set; the handle goes to the listener
     * only. It then tears the run down, disconnecting BLE when asked.
     */
    public void onFailed(int code, String msg, Object handle, boolean disconnect) {
        if (activateListener != null) {
            activateListener.onFailure(code, msg, handle);
        }
        if (resultCallback != null) {
            // IResultCallback takes the code as a string, so for example 207011 is sent as
            // "207011".
            resultCallback.onError("" + code, msg);
        }
        onDestroy(activateBean != null ? activateBean.uuid : null, disconnect);
    }

    @Override
    public void startActivator(@NonNull MultiModeActivatorBean bean, final IMultiModeActivatorListener listener) {
        String msg = "startActivator bean:" + JSON.toJSONString(bean);
        // Same single-run claim as the other start methods; a busy instance reports 207006 to this
        // listener only.
        if (!isActivating.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onFailure(207006, BusinessCode.msg(207006), null);
            }
            return;
        }
        assignActivatorBean(bean);
        activateListener = listener;
        SimpleBus.getInstance().register(activatorTopic, busListener);
        // Unknown types fail here, so the switch below never reaches its default branch with a
        // type this class rejects.
        if (!checkDeviceType(bean.deviceType)) {
            activationFailed(207005, BusinessCode.msg(207005));
            return;
        }
        switch (bean.deviceType) {
            case 101: // 蓝牙 + WiFi 配网
            case 301:
                wifiBleActivator(bean, listener);
                break;
            case 304: // 蓝牙加激活
            case 404:
                wifiBlePlusActivator(bean);
                break;
            case 403: // ZigBee 网关下的蓝牙子设备激活
                zigBeeBleActivator(bean);
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙激活
     *
     * @param bleBean  激活参数
     * @param listener 激活回调
     */
    @Override
    public void startBleActivator(@NonNull MultiModeActivatorBean bleBean, final IMultiModeActivatorListener listener) {
        // Accepts only types 304 and 404 and repeats the shared checks except ssid, since no Wi-Fi
        // credentials are sent. It schedules 1004, then pre-connects with bleActivate true, which
        // goes straight to the receive channel and skips sending Wi-Fi info.
        String msg = "startBleActivator bean:" + JSON.toJSONString(bleBean);
        if (!isActivating.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onFailure(207006, BusinessCode.msg(207006), null);
            }
            return;
        }
        assignActivatorBean(bleBean);
        this.activateListener = listener;
        SimpleBus.getInstance().register(activatorTopic, busListener);
        switch (bleBean.deviceType) {
            case 304:
            case 404:
                break;
            default:
                activationFailed(207005, BusinessCode.msg(207005));
                return;
        }

        if (bleBean.homeId <= 0) {
            activationFailed(207002, BusinessCode.msg(207002));
            return;
        }
        if (StringUtils.isBlank(bleBean.token)) {
            activationFailed(207003, BusinessCode.missingParamFormat("token"));
            return;
        }
        if (StringUtils.isBlank(bleBean.uuid)) {
            activationFailed(207003, BusinessCode.missingParamFormat("uuid"));
            return;
        }
        if (StringUtils.isBlank(bleBean.address)) {
            activationFailed(207003, BusinessCode.missingParamFormat("address"));
            return;
        }
        if (bleBean.timeout <= 0) {
            activationFailed(207004, BusinessCode.msg(207004));
            return;
        }
        if (tuyaBlePlugin == null) {
            activationFailed(207001, BusinessCode.msg(207001));
            return;
        }

        SimpleBus.getInstance().postDelay(activatorTopic, new SimpleBus.MsgBody(1004), bleBean.timeout);
        blePreConnect(true);
    }

    /**
     * WiFi 使能激活
     *
     * @param bean 相关参数
     */
    @Override
    public void startWifiEnable(@NonNull MultiModeActivatorBean bean, final IMultiModeActivatorListener listener) {
        // Needs ssid and devId, both plugins and a positive timeout; every failure here keeps BLE
        // connected. The uuid is then taken from the cached device, 1010 is scheduled, the MQTT
        // listener is registered and the environment request starts.
        String msg = "startWifiEnable bean:" + JSON.toJSONString(bean);
        if (!isActivating.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onFailure(207006, BusinessCode.msg(207006), null);
            }
            return;
        }
        assignActivatorBean(bean);
        SimpleBus.getInstance().register(activatorTopic, busListener);
        activateListener = listener;
        if (StringUtils.isBlank(bean.ssid)) {
            wifiEnableFailed(207003, BusinessCode.missingParamFormat("ssid"));
            return;
        }
        if (StringUtils.isBlank(bean.devId)) {
            wifiEnableFailed(207003, BusinessCode.missingParamFormat("devId"));
            return;
        }
        if (tuyaBlePlugin == null) {
            wifiEnableFailed(207001, BusinessCode.msg(207001));
            return;
        }
        if (devicePlugin == null) {
            wifiEnableFailed(207001, BusinessCode.msg(207001));
            return;
        }
        if (bean.timeout <= 0) {
            wifiEnableFailed(207004, BusinessCode.msg(207004));
            return;
        }

        // 从缓存的设备中补全 uuid
        if (devicePlugin.newTuyaDeviceDataCacheManager().getDev(bean.devId) == null) {
            wifiEnableFailed(207011, BusinessCode.msg(207011));
            return;
        }
        // Overwrites any uuid the caller passed, and since activateBean is the caller's bean, the
        // caller's object changes too.
        activateBean.uuid = devicePlugin.newTuyaDeviceDataCacheManager().getDev(bean.devId).uuid;
        SimpleBus.getInstance().postDelay(activatorTopic, new SimpleBus.MsgBody(1010), bean.timeout);
        devicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(wifiEnableMqttRetainChannelListener);
        getEnvByCloud();
    }

    /**
     * 停止激活
     */
    @Override
    public void stopActivator(String uuid) {
        // Does nothing for a blank uuid or a missing BLE plugin. Otherwise it stops the controller
        // and tears down without disconnecting. No failure is reported, because onDestroy drops
        // the listener first.
        if (StringUtils.isBlank(uuid)) {
            return;
        }
        if (tuyaBlePlugin == null) {
            return;
        }
        tuyaBlePlugin.getTuyaBleController().stopActivator(uuid);
        onDestroy(uuid, false);
    }

    /**
     * Used by the pre-connect failure path so the controller's handle reaches the listener.
     */
    private void activationFailed(int code, String message, Object handle) {
        onFailed(code, message, handle, true);
    }

    /**
     * Ignored once the run is over, so a late second success from any callback is not reported.
     */
    public void onSucceeded(DeviceBean deviceBean, boolean disconnected) {
        if (!isActivating.get()) {
            return;
        }
        if (activateListener != null) {
            activateListener.onSuccess(deviceBean);
        }
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
        onDestroy(activateBean != null ? activateBean.uuid : null, disconnected);
    }

    /**
     * 预连蓝牙
     *
     * @param listener 预连接结果监听
     */
    private void blePreConnect(OnBleConnectListener listener) {
        // Builds the pre-connect request from the run's type, home, uuid, address and product, and
        // hands the result to the given listener. It does nothing once the run has ended.
        if (!isActivating.get()) {
            return;
        }
        BleControllerBean bleControllerBean = new BleControllerBean();
        bleControllerBean.deviceType = activateBean.deviceType;
        bleControllerBean.homeId = activateBean.homeId;
        bleControllerBean.uuid = activateBean.uuid;
        bleControllerBean.address = activateBean.address;
        bleControllerBean.productId = activateBean.productId;
        bleControllerBean.onBleConnectListener = listener;
        tuyaBlePlugin.getTuyaBleController().preConnect(bleControllerBean);
    }

    /**
     * 校验设备类型是否合法
     *
     * @param deviceType 设备类型
     * @return true: 合法, false：非法
     */
    private boolean checkDeviceType(int deviceType) {
        // Accepts exactly five types; startActivator and changeZigBeeSubToOldModel fail with
        // 207005 for any other. startBleActivator uses a narrower check of its own.
        switch (deviceType) {
            case 101: // 蓝牙 + WiFi 配网方式
            case 301: // 蓝牙 + WiFi 配网方式
            case 304:
            case 404:
            case 403:
                return true;
            default:
                return false;
        }
    }

}
