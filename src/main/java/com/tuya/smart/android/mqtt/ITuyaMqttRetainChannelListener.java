package com.tuya.smart.android.mqtt;

/**
 * Hears every message of the MQTT channel, on the main looper.
 */
public interface ITuyaMqttRetainChannelListener {
    void onMessageReceived(MqttMessageBean messageBean);
}
