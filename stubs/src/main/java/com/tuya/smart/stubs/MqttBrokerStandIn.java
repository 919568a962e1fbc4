package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Stand-in for the cloud's MQTT broker: moquette, in this process, on a free port of 127.0.0.1,
 * without persistence. The cloud stand-in publishes each device's report on
 * "device/&lt;devId&gt;/out" as {"protocol": 4, "t", "data"}, kept as the topic's retained message.
 */
final class MqttBrokerStandIn {
    private static final int PROTOCOL_DEVICE_REPORT = 4;

    private final Server server = new Server();
    private final Set<String> retained = ConcurrentHashMap.newKeySet();

    MqttBrokerStandIn() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "0");
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(properties));
    }

    String getUrl() {
        return "tcp://127.0.0.1:" + server.getPort();
    }

    void report(String devId, JSONObject data) {
        send(devId, PROTOCOL_DEVICE_REPORT, data);
    }

    /** A notice about a home (e.g. protocol 1001, a room change) on "home/&lt;homeId&gt;/out". */
    void homeNotice(long homeId, int protocol, JSONObject data) {
        publish("home/" + homeId + "/out", message(protocol, data));
    }

    /** A device's message of a protocol on "device/&lt;devId&gt;/out" (e.g. a gateway's search results). */
    void send(String devId, int protocol, JSONObject data) {
        publish("device/" + devId + "/out", message(protocol, data));
    }

    private static byte[] message(int protocol, JSONObject data) {
        JSONObject message = new JSONObject();
        message.put("protocol", protocol);
        message.put("t", System.currentTimeMillis());
        message.put("data", data);
        return JSON.toJSONBytes(message);
    }

    /** Hands each message the app sends a device ("device/&lt;devId&gt;/in") to the listener: devId, message. */
    void onAppMessage(BiConsumer<String, JSONObject> listener) {
        server.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "app-messages";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                String[] topic = message.getTopicName().split("/");
                if (topic.length == 3 && "device".equals(topic[0]) && "in".equals(topic[2])) {
                    listener.accept(topic[1], JSON.parseObject(message.getPayload().toString(StandardCharsets.UTF_8)));
                }
                super.onPublish(message);
            }
        });
    }

    /** Drops the reports kept from before the store went back to the seed. */
    void clearRetained() {
        for (String topic : retained) {
            publish(topic, new byte[0]);
        }
        retained.clear();
    }

    void stop() {
        server.stopServer();
    }

    private void publish(String topic, byte[] payload) {
        retained.add(topic);
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(true)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.wrappedBuffer(payload)).build(), "cloud");
    }
}
