/*
 * Single shared entry for the device parts. It reads cached devices and their state from the home
 * cache and turns a cloud gateway answer into a cached bean. It also routes MQTT messages to
 * listeners keyed by message class. A class maps to a protocol number through a fixed table. The
 * first registered listener attaches this object's channel listener to the MQTT channel, and
 * removing the last one detaches it. Each incoming message of a mapped protocol is parsed into
 * each class with that protocol and handed to that class's listeners.
 */
package com.tuya.sdk.device.presenter;

import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.common.light.GroupMqttMessage;
import com.tuya.smart.common.light.LightingSearchResult;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The devices the SDK holds, for its device parts.
 */
public class TuyaSmartDevice implements ITuyaDeviceListManager, ITuyaDevListCacheManager {
    /**
     * Built when the class loads; getInstance always returns this object.
     */
    private static final TuyaSmartDevice INSTANCE = new TuyaSmartDevice();

    /** The MQTT protocol of each message class the device parts listen for. */
    private static final Map<Class<?>, Integer> MQTT_PROTOCOLS = new ConcurrentHashMap<>();

    static {
        // Only these two classes have a protocol. A listener of any other class is stored, but the
        // lookup during dispatch gives null for its class, so it is not called.
        MQTT_PROTOCOLS.put(LightingSearchResult.class, 56);
        MQTT_PROTOCOLS.put(GroupMqttMessage.class, 1002);
    }

    /**
     * A class stays a key only while it has at least one listener, so an empty map means no
     * listener is left.
     */
    private final Map<Class<?>, Set<IDeviceMqttProtocolListener>> mqttListeners = new ConcurrentHashMap<>();
    private final ITuyaMqttRetainChannelListener mqttChannelListener = new ITuyaMqttRetainChannelListener() {
        @Override
        public void onMessageReceived(MqttMessageBean bean) {
            for (Map.Entry<Class<?>, Set<IDeviceMqttProtocolListener>> entry : mqttListeners.entrySet()) {
                Integer protocol = MQTT_PROTOCOLS.get(entry.getKey());
                // The null check must come before the comparison, which unboxes protocol. Example:
                // a message with protocol 1002 and data is parsed as GroupMqttMessage, while one
                // with protocol 56 but no data is skipped.
                if (protocol != null && protocol == bean.getProtocol() && bean.getData() != null) {
                    // Parsed once per class, so every listener of that class receives the same
                    // object.
                    Object message = bean.getData().toJavaObject(entry.getKey());
                    for (IDeviceMqttProtocolListener listener : entry.getValue()) {
                        listener.onResult(message);
                    }
                }
            }
        }
    };

    public static TuyaSmartDevice getInstance() {
        return INSTANCE;
    }

    /** The listener hears the devices' MQTT messages of the class's protocol, parsed into the class. */
    @Override
    public void registerDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener) {
        // Attached only when the map is empty; later registrations reuse the attached listener.
        if (mqttListeners.isEmpty()) {
            TuyaMqttChannel.getInstance().registerMqttRetainChannelListener(mqttChannelListener);
        }
        Set<IDeviceMqttProtocolListener> listeners = mqttListeners.get(messageClass);
        if (listeners == null) {
            // The copy-on-write set lets the dispatch loop iterate while listeners are added or
            // removed.
            listeners = new CopyOnWriteArraySet<>();
            mqttListeners.put(messageClass, listeners);
        }
        // Adding a listener already in the set changes nothing.
        listeners.add(listener);
    }

    @Override
    public void unRegisterDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener) {
        Set<IDeviceMqttProtocolListener> listeners = mqttListeners.get(messageClass);
        if (listeners != null) {
            listeners.remove(listener);
            // Dropping the emptied class keeps the empty map a reliable sign that nothing listens.
            if (listeners.isEmpty()) {
                mqttListeners.remove(messageClass);
            }
        }
        // This runs even when the listener was not found, so a call while nothing is registered
        // still detaches the channel listener.
        if (mqttListeners.isEmpty()) {
            TuyaMqttChannel.getInstance().unRegisterMqttRetainChannelListener(mqttChannelListener);
        }
    }

    @Override
    public DeviceBean getDev(String devId) {
        return TuyaHomeDataManager.getInstance().getDeviceBean(devId);
    }

    /**
     * A device the cloud lists as bound by a pairing token, kept until its full record is read.
     */
    @Override
    public DeviceBean gwToDeviceBean(GwDevResp gwDevResp) {
        // Only id, uuid, name, product id, icon and online state are copied; dps stay unset.
        DeviceBean device = new DeviceBean();
        device.setDevId(gwDevResp.getId());
        device.setUuid(gwDevResp.getUuid());
        device.setName(gwDevResp.getName());
        device.setProductId(gwDevResp.getProductId());
        device.setIconUrl(gwDevResp.getIconUrl());
        device.setIsOnline(gwDevResp.isOnline);
        // putDevice attaches the cached product for the product id and replaces any bean cached
        // under the same id.
        TuyaHomeDataManager.getInstance().putDevice(device);
        return device;
    }

    /**
     * The SDK's state of a cached device (its dps).
     */
    public DeviceRespBean getDevRespBean(String devId) {
        // Builds a state bean for every cached device and scans them; an id that is not cached
        // gives null.
        return TuyaHomeDataManager.getInstance().getDevRespBean(devId);
    }

    /**
     * Reads the product references kept on the device into their cache.
     */
    @Override
    public void getAllProductRefListFromLocal() {
        TuyaProductRefCacheManager.getInstance().getProductRefListFromLocal();
    }

    @Override
    public void getAllStandardProductConfigsFromLocal() {
    }
}
