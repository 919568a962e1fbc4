/*
 * Keeps one shared MQTT client and routes messages both ways. Registering a listener or sending
 * calls connect, which builds the client at most once under the channel's lock and starts an
 * asynchronous connection. Each completed connection subscribes to both topic patterns and flushes
 * the sends queued in pending; each arriving message goes through dispatch to the listeners on the
 * main looper. A failed first connection goes to retryConnect, which discards the client after a
 * second and calls connect again; client and pending are touched only under the channel's lock.
 */
package com.tuya.smart.android.mqtt;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.R;
import com.tuya.smart.common.light.RoomChangeInfo;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.sdk.api.IResultCallback;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The app's MQTT channel (paho client). It connects when first needed to the broker of the system
 * property {@value #PROPERTY_MQTT_URL}, else of the mqtt_server_url setting, and hears
 * "device/&lt;devId&gt;/out" (device reports, the latest one kept by the broker) and
 * "home/&lt;homeId&gt;/out" (home notices). A message is {"protocol": n, "t": ms, "data": {...}};
 * it reaches the listeners on the main looper. Messages to a device go to "device/&lt;devId&gt;/in".
 * Until a first connection succeeds it tries again every second; after that paho reconnects.
 * Messages to devices sent before the connection wait for it.
 */
public class TuyaMqttChannel implements ITuyaMqttChannel {
    public static final String PROPERTY_MQTT_URL = "tuya.mqtt.url";
    /** A device's report: data {"devId", "dps": {dp id: value}} and/or {"online": boolean}. */
    public static final int PROTOCOL_DEVICE_REPORT = 4;
    /** A room change of a home: data {"homeId", "roomId", "type": create, delete, rename or sort}. */
    public static final int PROTOCOL_ROOM_CHANGE = 1001;

    private static final String TAG = "TuyaMqttChannel";
    private static TuyaMqttChannel instance;

    /**
     * Copy-on-write sets let the main thread iterate in dispatch while other threads register or
     * remove; a listener added twice is held once, and an iteration sees the set as it was when it
     * began.
     */
    private final Set<ITuyaMqttRetainChannelListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<ILightTuyaMqttRoomChangeListener> roomListeners = new CopyOnWriteArraySet<>();
    /**
     * One daemon thread runs the delayed retries one at a time and does not by itself keep the JVM
     * running.
     */
    private final ScheduledExecutorService retry = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mqtt-retry");
        thread.setDaemon(true);
        return thread;
    });
    /** Messages to devices waiting for the connection. */
    private final List<Consumer<MqttAsyncClient>> pending = new ArrayList<>();
    /**
     * The current client, or null before the first connect and after retryConnect discards a
     * failed one; read and written under this object's lock.
     */
    private MqttAsyncClient client;

    public static synchronized TuyaMqttChannel getInstance() {
        if (instance == null) {
            instance = new TuyaMqttChannel();
        }
        return instance;
    }

    @Override
    public void registerMqttRetainChannelListener(ITuyaMqttRetainChannelListener listener) {
        listeners.add(listener);
        // connect returns before the connection is made, so the listener hears nothing until
        // connectComplete has subscribed.
        connect();
    }

    @Override
    public void unRegisterMqttRetainChannelListener(ITuyaMqttRetainChannelListener listener) {
        listeners.remove(listener);
    }

    public void registerMqttRoomCreateListener(ILightTuyaMqttRoomChangeListener listener) {
        roomListeners.add(listener);
        connect();
    }

    public void unRegisterMqttRoomCreateListener(ILightTuyaMqttRoomChangeListener listener) {
        roomListeners.remove(listener);
    }

    @Override
    public void sendDeviceMqttMessage(String devId, Map<String, Object> data, int protocol, IResultCallback callback) {
        // Built in the same protocol, t and data shape as incoming messages, with t taken from the
        // phone's clock.
        JSONObject message = new JSONObject();
        message.put("protocol", protocol);
        message.put("t", System.currentTimeMillis());
        message.put("data", data);
        whenConnected(mqtt -> {
            try {
                // QoS 1 and not retained: the broker delivers at least once and keeps no copy for
                // devices that subscribe later.
                mqtt.publish("device/" + devId + "/in", JSON.toJSONBytes(message), 1, false, null,
                        new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken token) {
                                onMain(callback::onSuccess);
                            }

                            @Override
                            public void onFailure(IMqttToken token, Throwable e) {
                                // The error code is the reason code of the token's exception, or
                                // the generic client-exception code when the token carries none.
                                onMain(() -> callback.onError(String.valueOf(token.getException() == null
                                        ? MqttException.REASON_CODE_CLIENT_EXCEPTION
                                        : token.getException().getReasonCode()), e.getMessage()));
                            }
                        });
            } catch (MqttException e) {
                onMain(() -> callback.onError(String.valueOf(e.getReasonCode()), e.getMessage()));
            }
        }, callback);
    }

    /** Sends now when connected, else once the connection is made; a broker URL that is no URL fails. */
    private synchronized void whenConnected(Consumer<MqttAsyncClient> send, IResultCallback callback) {
        // May create the client here, so a send can be the first thing that opens the channel.
        MqttAsyncClient mqtt = connect();
        // connect gives null only when no client could be built from the broker URL; the caller
        // then fails at once.
        if (mqtt == null) {
            onMain(() -> callback.onError(String.valueOf(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED), "no broker"));
        } else if (mqtt.isConnected()) {
            send.accept(mqtt);
        } else {
            // Queued while the first connection or a paho reconnect is under way; connectComplete
            // runs on every connection, so a reconnect also flushes the queue.
            pending.add(send);
        }
    }

    private synchronized MqttAsyncClient connect() {
        // Later calls reuse the one client even while it is disconnected; only retryConnect clears
        // the field.
        if (client != null) {
            return client;
        }
        String url = System.getProperty(PROPERTY_MQTT_URL);
        if (url == null) {
            url = ServiceLocator.getAppContext().getString(R.string.mqtt_server_url);
        }
        MqttAsyncClient mqtt;
        try {
            // Each client gets a random id and keeps its QoS state only in memory, so nothing of
            // it outlives the process.
            mqtt = new MqttAsyncClient(url, "app-" + UUID.randomUUID(), new MemoryPersistence());
        } catch (MqttException e) {
            Log.e(TAG, "broker url " + url, e);
            return null;
        }
        // Stored before connecting so that retryConnect can recognise this client as still the
        // current one.
        client = mqtt;
        mqtt.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                try {
                    // Subscribing again on every connection is needed because a clean session
                    // drops the broker-side subscriptions; + matches one topic level, such as the
                    // device id.
                    mqtt.subscribe(new String[]{"device/+/out", "home/+/out"}, new int[]{1, 1});
                } catch (MqttException e) {
                    Log.e(TAG, "subscribe", e);
                }
                List<Consumer<MqttAsyncClient>> sends;
                // The queue is copied and cleared under the lock, then sent outside it, so
                // publishing does not hold the channel's lock.
                synchronized (TuyaMqttChannel.this) {
                    sends = new ArrayList<>(pending);
                    pending.clear();
                }
                for (Consumer<MqttAsyncClient> send : sends) {
                    send.accept(mqtt);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.w(TAG, "connection lost", cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // For "device/abc/out" split gives ["device", "abc", "out"], so the id at index 1,
                // abc, becomes the message's dataId.
                dispatch(topic.split("/")[1], new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        // Paho reconnects by itself only after a first successful connection; before that
        // retryConnect does the work, and a connect refused at once is retried the same way.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        try {
            mqtt.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Log.w(TAG, "no broker yet at " + mqtt.getServerURI(), e);
                    retryConnect(mqtt);
                }
            });
        } catch (MqttException e) {
            retryConnect(mqtt);
        }
        return mqtt;
    }

    /** In a second, drops the client that could not connect and connects anew. */
    private void retryConnect(MqttAsyncClient failed) {
        retry.schedule(() -> {
            synchronized (this) {
                // Clears the field only if no newer client has replaced the failed one, so a live
                // client is never dropped.
                if (client == failed) {
                    client = null;
                }
            }
            try {
                // The forced close of the failed client runs outside the lock.
                failed.close(true);
            } catch (MqttException e) {
                Log.w(TAG, "close", e);
            }
            // Builds a fresh client with a new id; if the URL cannot be used now, connect returns
            // null and no further retry is scheduled.
            connect();
        }, 1, TimeUnit.SECONDS);
    }

    private void dispatch(String dataId, String payload) {
        JSONObject message;
        try {
            // Text that is not JSON makes fastjson throw, and the message is logged and dropped.
            message = JSON.parseObject(payload);
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable message " + payload);
            return;
        }
        if (message == null) {
            return; // a kept message cleared
        }
        // A missing protocol or t reads as 0 and missing data as null, so listeners must accept a
        // null data object.
        MqttMessageBean bean = new MqttMessageBean(message.getIntValue("protocol"), dataId, message.getJSONObject("data"), message.getLongValue("t"));
        onMain(() -> {
            for (ITuyaMqttRetainChannelListener listener : listeners) {
                listener.onMessageReceived(bean);
            }
            // Room listeners hear a room change after every general listener has seen the same
            // bean.
            if (bean.getProtocol() == PROTOCOL_ROOM_CHANGE && bean.getData() != null) {
                RoomChangeInfo info = bean.getData().toJavaObject(RoomChangeInfo.class);
                for (ILightTuyaMqttRoomChangeListener listener : roomListeners) {
                    // String.valueOf turns a missing type into "null", which falls to default
                    // instead of throwing in the switch; an unknown type is ignored too.
                    switch (String.valueOf(info.getType())) {
                        case "create":
                            listener.onRoomCreateListener(info);
                            break;
                        case "delete":
                            listener.onRoomDeleteListener(info);
                            break;
                        case "rename":
                            listener.onRoomNameUpdateListener(info);
                            break;
                        case "sort":
                            listener.onRoomSortListener(info);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // A new Handler each time still posts to the one main queue, so dispatches run in the
        // order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
