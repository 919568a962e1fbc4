package com.tuya.smart.android.ble.builder;

/**
 * Which bound device to connect over BLE (ITuyaBleManager.connectBleDevice), and how long to look
 * for it.
 */
public class BleConnectBuilder {
    private String devId;
    private int scanTimeout;

    public BleConnectBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public String getDevId() {
        return devId;
    }

    public BleConnectBuilder setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }
}
