package com.tuya.smart.android.mqtt;

import com.alibaba.fastjson.JSONObject;

/**
 * One message of the MQTT channel: its protocol number, the id it concerns (a device id, or the
 * home id of a home notice) and its data.
 */
public class MqttMessageBean {
    private final int protocol;
    private final String dataId;
    private final JSONObject data;
    /** The cloud's time of the message. */
    private final long t;

    public MqttMessageBean(int protocol, String dataId, JSONObject data, long t) {
        this.protocol = protocol;
        this.dataId = dataId;
        this.data = data;
        this.t = t;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getDataId() {
        return dataId;
    }

    public JSONObject getData() {
        return data;
    }

    public long getT() {
        return t;
    }
}
