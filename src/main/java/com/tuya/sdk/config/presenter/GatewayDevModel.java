/*
 * Builds each lightning search or config command as a fresh map with its reqType and arguments.
 * Each map goes through the one send helper to TuyaMqttChannel, addressed to the gateway id given
 * with the call. The gateway id is passed per command, not held.
 */
package com.tuya.sdk.config.presenter;

import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A gateway's lightning-search commands, sent to it over MQTT (protocol 64 with a reqType, as the
 * other gateway requests); the gateway reports the devices it finds as LightingSearchResult messages.
 */
public class GatewayDevModel implements IDevModel {
    /**
     * Sent with every command, so only reqType and the added fields tell the commands apart.
     */
    private static final int PROTOCOL_GATEWAY_REQUEST = 64;

    @Override
    public void startLightingSearchExecute(String gwId, long searchTime, long searchInterval, IResultCallback callback) {
        // searchTime and searchInterval go in as boxed longs under "time" and "interval",
        // unchanged.
        Map<String, Object> data = request("lighting_search_start");
        data.put("time", searchTime);
        data.put("interval", searchInterval);
        send(gwId, data, callback);
    }

    @Override
    public void stopLightingSearchExecute(String gwId, IResultCallback callback) {
        send(gwId, request("lighting_search_stop"), callback);
    }

    @Override
    public void startLightingConfigExecute(String gwId, String token, List<String> cids, IResultCallback callback) {
        // The token and cid list go into the map as given; this class does not change them.
        Map<String, Object> data = request("lighting_config_start");
        data.put("token", token);
        data.put("cids", cids);
        send(gwId, data, callback);
    }

    @Override
    public void stopLightingConfigExecute(String gwId, List<String> cids, IResultCallback callback) {
        Map<String, Object> data = request("lighting_config_stop");
        data.put("cids", cids);
        send(gwId, data, callback);
    }

    /**
     * Returns a new map each call, so commands never share fields.
     */
    private static Map<String, Object> request(String reqType) {
        Map<String, Object> data = new HashMap<>();
        data.put("reqType", reqType);
        return data;
    }

    /**
     * The callback goes straight to the channel; this class adds no handling of its own.
     */
    private static void send(String gwId, Map<String, Object> data, IResultCallback callback) {
        TuyaMqttChannel.getInstance().sendDeviceMqttMessage(gwId, data, PROTOCOL_GATEWAY_REQUEST, callback);
    }
}
