/*
 * Option holder filled through Builder and read by BluetoothClient's connect attempts; the timeout
 * values are taken as milliseconds.
 */
package com.tuya.sdk.blelib.connect.options;

/**
 * How hard to try a connection: attempts, their timeouts, service discovery.
 */
public class BleConnectOptions {
    public int connectRetry;
    public int connectTimeout;
    /**
     * Per-attempt timeouts indexed by attempt number; BluetoothClient never reads index 0, since
     * its attempts start at 1, and 0 means none set.
     */
    public final int[] connectTimeoutTimes = new int[8];
    public int serviceDiscoverRetry;
    public int serviceDiscoverTimeout;
    public boolean autoConnect;

    /**
     * The timeout of the given attempt (1 is the first), else the plain connect timeout.
     */
    public int timeoutOf(int attempt) {
        // Attempt 2 with connectTimeoutTimes[2] of 8000 gives 8000; with 0 there, or for attempt 8
        // or later, connectTimeout.
        return attempt < connectTimeoutTimes.length && connectTimeoutTimes[attempt] > 0 ? connectTimeoutTimes[attempt] : connectTimeout;
    }

    public static class Builder {
        private final BleConnectOptions options = new BleConnectOptions();

        public Builder setConnectRetry(int retry) {
            options.connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            options.connectTimeout = timeout;
            return this;
        }

        public Builder setConnectTimeoutTimes(int attempt, int timeout) {
            // attempt must be 0 to 7, else ArrayIndexOutOfBoundsException is thrown.
            options.connectTimeoutTimes[attempt] = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            options.serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            options.serviceDiscoverTimeout = timeout;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            options.autoConnect = autoConnect;
            return this;
        }

        public BleConnectOptions build() {
            // Returns the builder's own instance, so later setter calls still change it.
            return options;
        }
    }
}
