/*
 * Speaks alarm text and distance warnings through the TTS executor for an account that has a
 * device of category "ej". Retain-channel MQTT messages with protocol 56 trigger a server lookup
 * of the alarm content for the message's rule. That content is spoken when the ej device's
 * switches and a connected Bluetooth headset allow it. Device changes reported by the TTS listener
 * start or stop a main-thread loop that reads the ej device's BLE signal strength and warns after
 * three weak readings. startListening registers both listeners and stopListening undoes that and
 * ends the loop.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.mqtt.ITuyaMqttChannel;
import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.iot.tts.R;
import com.tuya.smart.pods.bean.AlarmContentBean;
import com.tuya.smart.pods.tts.ITuyaTtsListener;
import com.tuya.smart.pods.tts.PodsServiceExecutor;
import com.tuya.smart.pods.tts.TtsType;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class DeviceAlarmMonitor implements ITuyaMqttRetainChannelListener {
    public TtsType ttsType = TtsType.LOWER_NORMAL;
    /**
     * Bound to the main looper, so the RSSI loop runs on the UI thread; startListening,
     * stopListening and both RSSI methods clear every callback on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts weak RSSI readings (at or below -70) since the last reset; two strong readings in a
     * row clear it, and each weak reading zeroes inAreaCount.
     */
    public int outAreaCount = 0;
    public int inAreaCount = 0;
    /**
     * Selects the device list that isDeviceInHome searches; it changes only when
     * onCurrentHomeChanged receives a non-null home.
     */
    public long homeId = 0L;
    public ITuyaMqttChannel mqttChannel;
    public ITuyaTtsListener ttsListener;
    public AlarmContentBusiness alarmContentBusiness;
    public PodsServiceExecutor ttsPlayer;

    public static DeviceAlarmMonitor getInstance() {
        return INSTANCE;
    }

    public static final DeviceAlarmMonitor INSTANCE = new DeviceAlarmMonitor();

    public DeviceAlarmMonitor() {
        // Each device add, removal or list change re-runs checkRssiMonitoring, which either
        // restarts the RSSI loop with a fresh 5 s delay or stops it.
        ttsListener = new ITuyaTtsListener() {
            @Override
            public void onDeviceAdded(String string) {
                checkRssiMonitoring();
            }

            @Override
            public void onDeviceRemove(String string) {
                checkRssiMonitoring();
            }

            @Override
            public void onDeviceListChanged() {
                checkRssiMonitoring();
            }

            @Override
            public void onCurrentHomeChanged(HomeBean homeBean) {
               if (homeBean!=null){
                   homeId = homeBean.getHomeId();
               }
            }
        };
        alarmContentBusiness = new AlarmContentBusiness();
        ttsPlayer = PodsServiceExecutor.INSTANCE;
        mqttChannel = TuyaHomeSdk.getMqttChannelInstance();
    }

    /**
     * Prefers online ej devices: for A offline, B online and C online, resultBean goes A, then B,
     * then C, so the last online one wins. With none online, the first ej device in list order is
     * kept, and ids the cache cannot resolve are skipped.
     */
    public final DeviceBean findEjDevice() {
        List<DeviceRespBean> deviceRespBeanList = TuyaHomeSdk.getDataInstance().getDevRespBeanList();
        if (deviceRespBeanList == null) {
            return null;
        }
        // 绑定多个时，优先取在线的设备
        DeviceBean resultBean = null;
        for (DeviceRespBean deviceRespBean : deviceRespBeanList) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceRespBean.getDevId());
            if (deviceBean != null && TextUtils.equals(deviceBean.getCategory(), "ej")) {
                if (resultBean == null || deviceBean.getIsOnline()) {
                    resultBean = deviceBean;
                }
            }
        }
        return resultBean;
    }

    public void startListening() {
        // bind tts
        ttsPlayer.initExecutor();
        ttsPlayer.addDpsChangedListener(ttsListener);
        mqttChannel.registerMqttRetainChannelListener(this);
        // Drops any pending RSSI run; the loop resumes on the next device callback from
        // ttsListener or on a direct checkRssiMonitoring call.
        handler.removeCallbacksAndMessages(null);
    }

    public void resumeListening() {
        startListening();
    }

    @Override
    public void onMessageReceived(MqttMessageBean messageBean) {
        if (messageBean.getProtocol() != 56) {
            return;
        }
        // An ej device must exist, but the message's device need not be that device; it only has
        // to belong to the current home.
        DeviceBean deviceBean = findEjDevice();
        if (deviceBean == null) {
            return;
        }
        String devId = messageBean.getDataId();
        if (!isDeviceInHome(devId)) {
            return;
        }
        JSONObject object = messageBean.getData();
        if (object == null) {
            return;
        }
        JSONObject inObject = object.getJSONObject("data");
        if (inObject == null) {
            return;
        }
        // alarm switch on and bluetooth connected: play the alarm content
        boolean shouldPlayTTS = isSwitchOn() && isBluetoothConnected();
        if (shouldPlayTTS) {
            String ruleId = inObject.getString("ruleId");
            // The query is asynchronous, so onSuccess repeats the checks against the state at the
            // time the reply arrives; the failure path plays nothing.
            alarmContentBusiness.queryAlarmContent(ruleId, devId, new Business.ResultListener<AlarmContentBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AlarmContentBean alarmContentBean, String key) {
                    String errorMsg = "queryAlarmContent_onFailure error msg: " + businessResponse.getErrorMsg();
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AlarmContentBean alarmContentBean, String key) {
                    if (alarmContentBean != null) {
                        // updateTtsType comes before isSwitchOn in the && chain, so ttsType is
                        // refreshed and Bluetooth is rechecked before speaking; empty content
                        // plays nothing.
                        final String message = alarmContentBean.getContent();
                        // check message and settings, play if all ok
                        if (!TextUtils.isEmpty(message)
                                && updateTtsType() && isSwitchOn() && isDeviceInHome(devId)) {
                            if (TextUtils.equals(alarmContentBean.getLang(), "en")) {
                                ttsPlayer.findMulLangErrorSetEn();
                            }
                            ttsPlayer.ttsSpeaker(ttsType, message);
                        }
                    }
                }
            });
        }
    }

    public void stopListening() {
        ttsPlayer.destroyExecutor();
        ttsPlayer.removeDpsChangedListener(ttsListener);
        mqttChannel.unRegisterMqttRetainChannelListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    public final boolean isDeviceInHome(String devId) {
        List<DeviceBean> deviceBeanList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        if (deviceBeanList == null) {
            return false;
        }
        for (DeviceBean deviceBean : deviceBeanList) {
            if (TextUtils.equals(devId, deviceBean.getDevId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only dp "8" text equal to "true", in any case, counts as on. A missing key becomes "null"
     * and gives false, as does any exception such as one from a null dps map.
     */
    public final boolean isAlarmSwitchOn() {
        DeviceBean deviceBean = findEjDevice();
        if (deviceBean != null) {
            try {
                return Boolean.parseBoolean(String.valueOf(deviceBean.getDps().get("8")));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public boolean isBluetoothConnected() {
        try {
            return BluetoothAdapter.getDefaultAdapter() != null
                    && BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Clearing the handler first keeps a single loop alive however often this is called; the first
     * run comes after 5 s, and each run re-posts itself.
     */
    public final void startRssiMonitoring(final String devId) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // if ble is online and switch on, get rssi
                // 每5s查询一次是否处于连接状态与开关状态
                if (TuyaHomeSdk.getBleManager().isBleLocalOnline(devId) && isAlarmSwitchOn()) {
                    TuyaHomeSdk.getBleManager().readBleRssi(devId, new BleRssiListener() {
                        @Override
                        public void onResult(boolean isSuccess, int rssi) {
                            if (!isSuccess) {
                                return;
                            }
                            // 检测到超出范围才开始计算, -70db
                            if (rssi <= -70) {
                                outAreaCount++;
                                inAreaCount = 0;
                            } else {
                                inAreaCount++;
                            }
                            String message = "onResult() called with: isSuccess = [" + isSuccess + "], rssi = [" + rssi + "]" + " outAreaRemindTime= " + outAreaCount + ",inAreaRemindTime = " + inAreaCount;

                            // 连续两次检测到在范围内，重置outAreaCount计次
                            if (inAreaCount >= 2) {
                                outAreaCount = 0;
                            }

                            // 超出范围累计3次时只播放一次提示
                            if (outAreaCount == 3 && inAreaCount == 0 && updateTtsType()) {
                                // Fires only when a weak reading brings outAreaCount to exactly 3;
                                // further weak readings push it past 3, so the tip plays once per
                                // streak. Readings -75, -75, -60, -75 give out 1, then 2, then 2
                                // with in 1, then 3 with in 0, so one strong reading between weak
                                // ones does not prevent the tip.
                                ttsPlayer.ttsSpeaker(ttsType,
                                        AppContextHolder.getContext().getString(R.string.ty_ej_device_far_away_tips)
                                                + AppContextHolder.getContext().getString(R.string.ty_ej_device_far_away_tips));
                            }
                        }
                    });
                } else {
                    // When the device is not locally online over BLE or dp "8" is off, both
                    // counters restart from zero.
                    inAreaCount = 0;
                    outAreaCount = 0;
                }

                // 超出范围后每3s检测一次，否则每5s检测一次
                if (outAreaCount > 0 && outAreaCount < 3) {
                    // The interval uses the counters as they stand right after the read is issued,
                    // so it reflects earlier results unless readBleRssi answers synchronously; an
                    // outAreaCount of 1 or 2 gives 3 s, anything else 5 s.
                    handler.postDelayed(this, 3000);
                } else {
                    handler.postDelayed(this, 5000);
                }
            }
        }, 5000);
    }

    public final void stopRssiMonitoring() {
        handler.removeCallbacksAndMessages(null);
    }

    // check if need start or stop rssi monitoring while device info changes
    public final void checkRssiMonitoring() {
        DeviceBean deviceBean = findEjDevice();
        if (deviceBean != null) {
            startRssiMonitoring(deviceBean.getDevId());
        } else {
            stopRssiMonitoring();
        }
    }

    /**
     * A dp "1" value of "interrupt" selects PAUSE_RESUME and anything else selects LOWER_NORMAL;
     * the return value is the headset state. With no ej device it returns false and leaves ttsType
     * unchanged.
     */
    public final boolean updateTtsType() {
        DeviceBean deviceBean = findEjDevice();
        if (deviceBean != null) {
            Map<String, Object> objectMap = deviceBean.getDps();
            if (objectMap != null) {
                ttsType = TextUtils.equals("interrupt", String.valueOf(objectMap.get("1")))
                        ? TtsType.PAUSE_RESUME : TtsType.LOWER_NORMAL;
            }
            return isBluetoothConnected();
        }
        return false;
    }

    /**
     * True for an online ej device whose dp "1" is anything but "off". A missing dp "1" becomes
     * "null" and so counts as on, while a null dps map gives false.
     */
    public final boolean isSwitchOn() {
        DeviceBean deviceBean = findEjDevice();
        if (deviceBean == null || !deviceBean.getIsOnline()) {
            return false;
        }
        Map<String, Object> objectMap = deviceBean.getDps();
        if (objectMap != null) {
            return !TextUtils.equals("off", String.valueOf(objectMap.get("1")));
        }
        return false;
    }
}
