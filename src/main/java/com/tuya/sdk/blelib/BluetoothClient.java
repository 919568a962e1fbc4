/*
 * Keeps one Link per device address; a Link is both the GATT callback and the record of that
 * connection, its attempt number and the pending response of each request kind. connect opens a
 * GATT connection, then discovers services, and only after discovery marks the link connected and
 * answers with a profile. A timer of the attempt's timeout plus the discovery timeout retries the
 * whole attempt until options.connectRetry attempts are used. GATT callbacks are re-posted to the
 * main handler before they touch link state. When a link ends, its waiting requests get -1 and, if
 * it was connected, the status listeners get STATUS_DISCONNECTED.
 */
package com.tuya.sdk.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleMtuResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GATT links to devices by address, on the Android BLE API. Every answer comes on the main looper.
 * A link is connected (2) or disconnected (32); a request on a missing link fails with -1.
 */
public class BluetoothClient {
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 32;
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    /**
     * Main-looper handler on which GATT callbacks are replayed and connect timeouts run.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one Link per address; retry checks that its Link is still the one mapped here before
     * acting.
     */
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    /**
     * Kept apart from links, so listeners stay registered across disconnects and reconnects.
     */
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        // Any existing link to the address is torn down first, failing its pending requests.
        disconnect(mac);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // Without an adapter the response fails at once, on the caller's thread.
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        Link link = new Link(mac, options, response);
        links.put(mac, link);
        // Attempts are numbered from 1, and that number is the index timeoutOf reads.
        link.attempt(adapter, 1);
    }

    public void disconnect(String mac) {
        Link link = links.remove(mac);
        if (link != null && link.gatt != null) {
            link.gatt.disconnect();
            link.gatt.close();
        }
        if (link != null) {
            // Cancels a pending connect timeout so the removed link is not retried.
            handler.removeCallbacks(link.timeout);
            // Captured now because connected is cleared before the posted task runs.
            final boolean wasConnected = link.connected;
            link.connected = false;
            link.connectResponse = null;
            // Failing pending requests and telling listeners run on the main looper, after the
            // link has left the map.
            handler.post(() -> {
                link.failPending();
                if (wasConnected) {
                    notifyStatus(mac, STATUS_DISCONNECTED);
                }
            });
        }
    }

    public int getConnectStatus(String mac) {
        Link link = links.get(mac);
        // Connected means services were discovered; a link still connecting reads as disconnected.
        return link != null && link.connected ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            statusListeners.put(mac, list);
        }
        // A listener is kept once per address even when registered again.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Calls listeners on the caller's thread; every call in this class comes from a task on the
     * main handler.
     */
    protected void notifyStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener listener : list) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    public void readRssi(String mac, BleReadRssiResponse response) {
        Link link = links.get(mac);
        // A false readRemoteRssi means no read was started, so the response fails at once;
        // otherwise the value arrives in onReadRemoteRssi.
        if (link == null || !link.connected || !link.gatt.readRemoteRssi()) {
            response.onResponse(REQUEST_FAILED, 0);
            return;
        }
        link.rssiResponse = response;
    }

    public void write(String mac, UUID service, UUID character, byte[] value, boolean noRsp, BleWriteResponse response) {
        Link link = links.get(mac);
        // find gives null unless the link is connected and the device offers both the service and
        // the characteristic.
        BluetoothGattCharacteristic characteristic = link == null ? null : link.find(service, character);
        if (characteristic == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        characteristic.setWriteType(noRsp ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(value);
        // Stored before writing, since the GATT callback may come as soon as writeCharacteristic
        // returns; on a false return no callback comes, so it is taken back and failed here.
        link.writeResponse = response;
        if (!link.gatt.writeCharacteristic(characteristic)) {
            link.writeResponse = null;
            response.onResponse(REQUEST_FAILED);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = links.get(mac);
        BluetoothGattCharacteristic characteristic = link == null ? null : link.find(service, character);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        // setCharacteristicNotification only turns on delivery on the phone; the device starts
        // sending after the descriptor write below.
        if (descriptor == null || !link.gatt.setCharacteristicNotification(characteristic, true)) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        // The same response is kept for every later value of this characteristic and as the
        // pending descriptor response, which gets the result of enabling.
        link.notifyResponses.put(character, response);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        link.descriptorResponse = response;
        if (!link.gatt.writeDescriptor(descriptor)) {
            link.descriptorResponse = null;
            response.onResponse(REQUEST_FAILED);
        }
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        Link link = links.get(mac);
        // On success the answer comes in onMtuChanged with the MTU Android reports.
        if (link == null || !link.connected || !link.gatt.requestMtu(mtu)) {
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        link.mtuResponse = response;
    }

    /**
     * GATT callback and state for one address. Each request kind has one pending response field,
     * read and cleared before it is called so a response runs at most once; notifyResponses
     * instead keeps one response per characteristic for every notification.
     */
    private class Link extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        /**
         * Null once the connect was answered or given up; retry and discovery then do nothing more
         * for it.
         */
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        /**
         * True only from successful service discovery until the link ends.
         */
        boolean connected;
        /**
         * Number of the current connect attempt, starting at 1.
         */
        int attempt;
        BleWriteResponse writeResponse;
        BleNotifyResponse descriptorResponse;
        BleReadRssiResponse rssiResponse;
        BleMtuResponse mtuResponse;
        final Map<UUID, BleNotifyResponse> notifyResponses = new ConcurrentHashMap<>();
        /**
         * One Runnable per link, so removeCallbacks can cancel the timer posted in attempt.
         */
        final Runnable timeout = () -> retry();

        Link(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = response;
        }

        void attempt(BluetoothAdapter adapter, int n) {
            attempt = n;
            gatt = adapter.getRemoteDevice(mac).connectGatt(context, options.autoConnect, this);
            // The timer covers connecting and discovery together: timeoutOf(1) of 10000 and
            // serviceDiscoverTimeout of 5000 give 15000 ms before retry.
            handler.postDelayed(timeout, options.timeoutOf(n) + options.serviceDiscoverTimeout);
        }

        void retry() {
            handler.removeCallbacks(timeout);
            // A link that was replaced or disconnected, or whose connect is already answered, must
            // not reconnect.
            if (links.get(mac) != this || connectResponse == null) {
                return;
            }
            if (gatt != null) {
                // The failed GATT client is closed before the next attempt opens a new one.
                gatt.close();
            }
            // With connectRetry 3, attempts 1, 2 and 3 are made before the response gets -1; with
            // connectRetry 0 or 1 only the first is made.
            if (attempt < options.connectRetry) {
                attempt(BluetoothAdapter.getDefaultAdapter(), attempt + 1);
            } else {
                links.remove(mac);
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                response.onResponse(REQUEST_FAILED, null);
            }
        }

        /**
         * Fields are cleared before any response is called, so each pending response is answered
         * once; notification responses are not told.
         */
        void failPending() {
            BleWriteResponse write = writeResponse;
            BleNotifyResponse descriptor = descriptorResponse;
            BleReadRssiResponse rssi = rssiResponse;
            BleMtuResponse mtu = mtuResponse;
            writeResponse = null;
            descriptorResponse = null;
            rssiResponse = null;
            mtuResponse = null;
            if (write != null) {
                write.onResponse(REQUEST_FAILED);
            }
            if (descriptor != null) {
                descriptor.onResponse(REQUEST_FAILED);
            }
            if (rssi != null) {
                rssi.onResponse(REQUEST_FAILED, 0);
            }
            if (mtu != null) {
                mtu.onResponse(REQUEST_FAILED, null);
            }
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            // gatt.getService is only asked once services were discovered.
            BluetoothGattService gattService = connected ? gatt.getService(service) : null;
            return gattService == null ? null : gattService.getCharacteristic(character);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                // A successful connect only starts discovery; the link counts as connected when
                // discovery succeeds.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    gatt.discoverServices();
                } else if (connected) {
                    connected = false;
                    links.remove(mac);
                    gatt.close();
                    failPending();
                    notifyStatus(mac, STATUS_DISCONNECTED);
                } else {
                    // A drop or failure while still connecting counts as a failed attempt.
                    retry();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // Failed discovery retries the whole connection.
                if (status != BluetoothGatt.GATT_SUCCESS || connectResponse == null) {
                    retry();
                    return;
                }
                // Cancels the timer so the now connected link is not retried.
                handler.removeCallbacks(timeout);
                connected = true;
                BleGattProfile profile = new BleGattProfile();
                for (BluetoothGattService service : gatt.getServices()) {
                    BleGattService bleService = new BleGattService(service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        bleService.getCharacters().add(new BleGattCharacter(characteristic.getUuid()));
                    }
                    profile.getServices().add(bleService);
                }
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                // The connect caller hears of success before the status listeners do.
                response.onResponse(REQUEST_SUCCESS, profile);
                notifyStatus(mac, STATUS_CONNECTED);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                BleWriteResponse response = writeResponse;
                writeResponse = null;
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                BleNotifyResponse response = descriptorResponse;
                descriptorResponse = null;
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(() -> {
                // Only characteristics turned on through notify have an entry; other notifications
                // are dropped.
                BleNotifyResponse response = notifyResponses.get(characteristic.getUuid());
                if (response != null) {
                    response.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), value);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            handler.post(() -> {
                BleReadRssiResponse response = rssiResponse;
                rssiResponse = null;
                if (response != null) {
                    // The rssi value is passed on even when the read failed.
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, rssi);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                BleMtuResponse response = mtuResponse;
                mtuResponse = null;
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, mtu);
                }
            });
        }
    }
}
