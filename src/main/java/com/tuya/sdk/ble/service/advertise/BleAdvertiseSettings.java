/*
 * Plain holder for BLE advertising options: transmit power level, advertise mode, scan mode and a
 * timeout in milliseconds. Each is a public int field with a matching getter and setter, so
 * callers may read or write it either way.
 */
package com.tuya.sdk.ble.service.advertise;

public class BleAdvertiseSettings {

    /**
     * The defaults set here stay until a setter or a direct field write changes them.
     */
    public int txPowerLevel = 3;

    /**
     * @return the advertiseMode
     */
    public int getAdvertiseMode() {
        return advertiseMode;
    }

    /**
     * @return the scanMode
     */
    public int getScanMode() {
        return scanMode;
    }

    public int timeoutMillis = 0;
    public int advertiseMode = 2;

    public int scanMode = 2;

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public void setAdvertiseMode(int advertiseMode) {
        this.advertiseMode = advertiseMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setTxPowerLevel(int txPowerLevel) {
        this.txPowerLevel = txPowerLevel;
    }
}
