/*
 * Keeps BLE sub-devices reachable through their Wi-Fi parent gateways by sending MQTT CONNECT and
 * periodic HEARTBEAT messages. onUserLogin registers a family-detail observer and a home change
 * listener and starts the heartbeat loop. Each family detail stores the home in currentHomeBean
 * and sends one CONNECT per gateway, and so does a server reconnect. The heartbeat runnable reads
 * currentHomeBean on every tick. onUserLogout cancels every pending post on mHandler, unregisters
 * both listeners and clears the home.
 */
package com.tuya.smart.singleble.gw.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public enum GatewayServiceExecutor {

    INSTANCE;
    public static final String TAG = "GatewayServiceExecutor";
    /**
     * Passed as the protocol argument of every MQTT send in this enum.
     */
    public static final int MQTT_PROTOCOL_RAW = 28;
    /**
     * Milliseconds between heartbeat ticks; the first tick comes 1000 ms after heartBeat is
     * called.
     */
    public static final int HEART_BEAT_TIME = 60 * 1000;
    public Handler mHandler;

    GatewayServiceExecutor(){
        // Bound to the main looper, so the heartbeat runnable runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void onUserLogin(){
        registerFamilyDetailObserver();
        heartBeat();
    }

    public void onUserLogout(){
        // Passing null removes every pending runnable and message, which stops the self-reposting
        // heartbeat loop.
        mHandler.removeCallbacksAndMessages(null);
        unregisterFamilyDetailObserver();
        // Clearing the home makes the next family detail callback restart the heartbeat.
        currentHomeBean = null;
    }

    public HomeBean currentHomeBean = null;
    public OnFamilyDetailObserver onFamilyDetailObserver = new OnFamilyDetailObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
            String message = "onGetCurrentFamilyDetail() called with: homeBean = [" + homeBean + "]";
            // The loop is restarted only when no home was known; heartBeat first cancels pending
            // posts, so a restart never leaves two loops running.
            if(currentHomeBean == null){
                heartBeat();
            }
            currentHomeBean = homeBean;
            onHomeDetailRefresh(homeBean);
        }
    };
    public ITuyaHomeChangeListener iTuyaHomeChangeListener = new ITuyaHomeChangeListener() {
        @Override
        public void onHomeInfoChanged(long l) {

        }

        @Override
        public void onHomeAdded(long l) {

        }

        @Override
        public void onHomeRemoved(long l) {

        }

        @Override
        public void onHomeInvite(long l, String s) {

        }

        @Override
        public void onSharedDeviceList(List<DeviceBean> list) {

        }

        @Override
        public void onSharedGroupList(List<GroupBean> list) {

        }

        @Override
        public void onServerConnectSuccess() {
            // Resends CONNECT for the stored home after the server connection returns; a null home
            // is ignored by onHomeDetailRefresh.
            onHomeDetailRefresh(currentHomeBean);
        }
    };


    public void registerFamilyDetailObserver() {
        // If the family service can't be found, only the SDK home listener is registered.
        AbsFamilyService service = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (service != null) {
            service.addFamilyDetailObserver(onFamilyDetailObserver);
        }
        TuyaHomeSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(iTuyaHomeChangeListener);
    }

    public void unregisterFamilyDetailObserver() {
        AbsFamilyService service = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (service != null) {
            service.removeFamilyDetailObserver(onFamilyDetailObserver);
        }
        TuyaHomeSdk.getHomeManagerInstance().unRegisterTuyaHomeChangeListener(iTuyaHomeChangeListener);
    }

    /**
     * Only the home's own device list is scanned, not its shared list. The set removes duplicates,
     * so three BLE devices under one Wi-Fi gateway give that gateway's id once.
     */
    private HashSet<String> getEligibleGwIds(HomeBean homeBean){
        if(homeBean == null || homeBean.getDeviceList() == null){
            return new HashSet<>();
        }
        List<DeviceBean> deviceBeanList = homeBean.getDeviceList();
        HashSet<String> hashSet = new HashSet<>();
        for (DeviceBean deviceBean: deviceBeanList) {
            if(deviceBean.isBluetooth()){
                DeviceBean gatewayDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentId());
                if (gatewayDeviceBean != null
                        && gatewayDeviceBean.getProductBean() != null
                        && gatewayDeviceBean.getProductBean().hasWifi()){
                    hashSet.add(gatewayDeviceBean.getDevId());
                }
            }
        }
        return hashSet;
    }

    private void heartBeat(){
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps the period measured from the start of one tick to the
                // start of the next.
                mHandler.postDelayed(this, HEART_BEAT_TIME);
                // A null home yields an empty set, so a tick with no home sends nothing but still
                // reschedules.
                for (String key:getEligibleGwIds(currentHomeBean)) {
                    sendGatewayHeartBeat(key, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            String message = "sendGatewayHeartBeat onError() called key = " + key + ", code = [" + code + "], error = [" + error + "]";
                        }
                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Groups the node ids of BLE devices, both owned and shared, by their Wi-Fi parent gateway and
     * sends one CONNECT per gateway. Devices without a node id are skipped. Example: gateway G
     * with children "a" and "b" gets key_nodeId_list ["a","b"].
     */
    private void onHomeDetailRefresh(HomeBean homeBean){
        if(homeBean == null || homeBean.getDeviceList() == null){
            return;
        }
        // Copied so that adding the shared devices leaves the home's own list unchanged.
        List<DeviceBean> deviceList = new ArrayList<>(homeBean.getDeviceList());
        if(deviceList == null){
            deviceList = new ArrayList<>();
        }
        if(homeBean.getSharedDeviceList() != null){
            deviceList.addAll(homeBean.getSharedDeviceList());
        }
        HashMap<String, List<String>> map = new HashMap<>();
        for (DeviceBean deviceBean: deviceList) {
            if(deviceBean.isBluetooth()){
                DeviceBean gatewayDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentId());
                if (gatewayDeviceBean != null
                        && gatewayDeviceBean.getProductBean() != null
                        && gatewayDeviceBean.getProductBean().hasWifi()
                        && !TextUtils.isEmpty(deviceBean.getNodeId())) {
                    List<String> nodeIdList = map.get(gatewayDeviceBean.getDevId());
                    if(nodeIdList == null){
                        nodeIdList = new ArrayList<>();
                    }
                    nodeIdList.add(deviceBean.getNodeId());
                    map.put(gatewayDeviceBean.getDevId(), nodeIdList);
                }
            }
        }
        for (String key: map.keySet()) {
            List<String> list = map.get(key);
            HashMap<String, Object> params = new HashMap<>();
            // Stored as a JSON string because sendGatewayConnectTask parses this key back with
            // JSON.parseArray.
            params.put("key_nodeId_list", JSON.toJSONString(list));
            sendGatewayConnectTask(key, params, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    String message = "sendGatewayConnectTask onError() called key = " + key + ", code = [" + code + "], error = [" + error + "]";
                }
                @Override
                public void onSuccess() {

                }
            });
        }
    }

    /**
     * Reads key_nodeId_list as a JSON array string and key_timeout as an Integer. Any parse or
     * cast failure is caught, and the failing key keeps its default. A missing or empty node list
     * ends in onError without sending. Otherwise it sends
     * {"code":100,"data":{"type":"CONNECT","nodeId":[...]}}, with "timeout" added only when it is
     * non-zero.
     */
    public void sendGatewayConnectTask(String devId, HashMap<String, Object> data, IResultCallback listener) {
        String message = "sendConnectTask() called with: devId = [" + devId + "], data = " + data;
        List<String> nodeIdList = null;
        int timeout = 0;
        if(data != null){
            try {
                if(data.containsKey("key_nodeId_list")){
                    nodeIdList = JSON.parseArray(String.valueOf(data.get("key_nodeId_list")), String.class);
                }
                if(data.containsKey("key_timeout")){
                    timeout = (Integer) data.get("key_timeout");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        HashMap<String, Object> mqttSendData = new HashMap<>();
        HashMap<String, Object> mqttDataBody = new HashMap<>();
        mqttDataBody.put("type", "CONNECT");
        if(nodeIdList == null || nodeIdList.size()<=0){
            if(listener != null){
                listener.onError("error","nodeId list is empty");
            }
            return;
        }
        // Here the node ids go in as a list, whereas the DISCONNECT message puts them in as a JSON
        // string.
        mqttDataBody.put("nodeId", nodeIdList);
        if(timeout != 0){
            mqttDataBody.put("timeout", timeout);
        }
        mqttSendData.put("code", 100);
        mqttSendData.put("data", mqttDataBody);
        TuyaHomeSdk.getMqttChannelInstance().sendDeviceMqttMessage(devId, mqttSendData, MQTT_PROTOCOL_RAW, listener);
    }

    /**
     * Uses the same key_nodeId_list parsing and empty-list error as the connect task but reads no
     * timeout.
     */
    public void sendGatewayDisconnectTask(String devId, HashMap<String, Object> data, IResultCallback listener) {
        List<String> nodeIdList = null;
        if(data != null){
            try {
                if(data.containsKey("key_nodeId_list")){
                    nodeIdList = JSON.parseArray(String.valueOf(data.get("key_nodeId_list")), String.class);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        HashMap<String, Object> mqttSendData = new HashMap<>();
        HashMap<String, Object> mqttDataBody = new HashMap<>();
        mqttDataBody.put("type", "DISCONNECT");
        if(nodeIdList == null || nodeIdList.size()<=0){
            if(listener != null){
                listener.onError("error","nodeId list is empty");
            }
            return;
        }
        // The node ids are put in as a JSON string, not a list.
        mqttDataBody.put("nodeId", JSON.toJSONString(nodeIdList));
        mqttSendData.put("code", 100);
        mqttSendData.put("data", mqttDataBody);
        TuyaHomeSdk.getMqttChannelInstance().sendDeviceMqttMessage(devId, mqttSendData, MQTT_PROTOCOL_RAW, listener);
    }

    /**
     * 发送网关心跳
     * @param devId devId
     * @param listener listener
     */
    public void sendGatewayHeartBeat(String devId, IResultCallback listener) {
        // The heartbeat body carries only its type and no node ids, so one message covers the
        // whole gateway.
        HashMap<String, Object> mqttSendData = new HashMap<>();
        HashMap<String, Object> mqttDataBody = new HashMap<>();
        mqttDataBody.put("type", "HEARTBEAT");
        mqttSendData.put("code", 100);
        mqttSendData.put("data", mqttDataBody);
        TuyaHomeSdk.getMqttChannelInstance().sendDeviceMqttMessage(devId, mqttSendData, MQTT_PROTOCOL_RAW, listener);
    }
}
