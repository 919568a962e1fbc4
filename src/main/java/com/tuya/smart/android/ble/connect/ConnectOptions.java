package com.tuya.smart.android.ble.connect;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * How to connect to one device: its address, the MTU to ask for (23 asks none), the timeout, and the characteristics to write and to hear.
 */
public class ConnectOptions {
    private String address;
    private int mtu = 23;
    private long timeout = 40000;
    private boolean autoConnect;
    private final List<TuyaUUID> serviceList = new ArrayList<>();
    private final List<TuyaUUID> notifyList = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public int getMtu() {
        return mtu;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public List<TuyaUUID> getServiceList() {
        return serviceList;
    }

    public List<TuyaUUID> getNotifyList() {
        return notifyList;
    }

    /**
     * A characteristic under its service; a forced one must be found for the connection to count.
     */
    public static class TuyaUUID {
        public final UUID service;
        public final UUID character;
        public boolean force = true;

        public TuyaUUID(UUID service, UUID character) {
            this.service = service;
            this.character = character;
        }
    }

    void set(String address, int mtu, long timeout, boolean autoConnect) {
        this.address = address;
        this.mtu = mtu;
        this.timeout = timeout;
        this.autoConnect = autoConnect;
    }
}
