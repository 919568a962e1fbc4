/*
 * Uses a fluent Builder to gather one connection's address, MTU, timeout, auto-connect flag and
 * characteristic lists into a ConnectOptions. The built object also carries the delegate that gets
 * received frames and the listener for state changes. Each add call puts its service or notify
 * entry into the options at once. The address, MTU, timeout and flag are copied in only by build.
 * The built object exposes its parts through getters only.
 */
package com.tuya.smart.android.ble.connect;

import com.tuya.smart.android.ble.connect.api.INotifyDelegate;
import com.tuya.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;

/**
 * A connection to make, with whom to tell of its frames and of its state.
 */
public class ConnectBuilder {
    private final ConnectOptions connectOptions;
    private final INotifyDelegate notifyDelegate;
    private final OnBleConnectStatusChangeListener statusChangedListener;

    /**
     * Keeps the builder's options object itself, not a copy.
     */
    private ConnectBuilder(Builder builder) {
        connectOptions = builder.options;
        notifyDelegate = builder.notifyDelegate;
        statusChangedListener = builder.statusChangedListener;
    }

    public ConnectOptions getConnectOptions() {
        return connectOptions;
    }

    public INotifyDelegate getNotifyDelegate() {
        return notifyDelegate;
    }

    public OnBleConnectStatusChangeListener getStatusChangedListener() {
        return statusChangedListener;
    }

    public static class Builder {
        private final ConnectOptions options = new ConnectOptions();
        private String address;
        /**
         * These defaults match ConnectOptions (MTU 23 and a timeout of 40000) and hold unless a
         * setter changes them.
         */
        private int mtu = 23;
        private long timeout = 40000;
        private boolean autoConnect;
        private INotifyDelegate notifyDelegate;
        private OnBleConnectStatusChangeListener statusChangedListener;

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder addCommunicationService(ConnectOptions.TuyaUUID uuid) {
            options.getServiceList().add(uuid);
            return this;
        }

        public Builder addNotificationService(ConnectOptions.TuyaUUID uuid) {
            options.getNotifyList().add(uuid);
            return this;
        }

        public Builder setNotifyDelegate(INotifyDelegate notifyDelegate) {
            this.notifyDelegate = notifyDelegate;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder setStatusChangedListener(OnBleConnectStatusChangeListener listener) {
            this.statusChangedListener = listener;
            return this;
        }

        /**
         * Each build writes into the same options object and hands that object out. After a second
         * build, both ConnectBuilders therefore see its address, MTU, timeout and lists. An add
         * call made after build also changes the lists of a builder already built.
         */
        public ConnectBuilder build() {
            options.set(address, mtu, timeout, autoConnect);
            return new ConnectBuilder(this);
        }
    }
}
