/*
 * Holds a device address and an auto-connect flag for one connection request.
 */
package com.tuya.sdk.ble.core.protocol;

public class ConnectOpt {

    public String mAddress;
    public boolean autoConnect;

    public ConnectOpt(String address, boolean autoConnect) {
        this.mAddress = address;
        this.autoConnect = autoConnect;
    }
}
