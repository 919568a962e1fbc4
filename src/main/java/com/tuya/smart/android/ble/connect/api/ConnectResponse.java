/*
 * Hears a connection made, with its mac and MTU, or an error code.
 */
package com.tuya.smart.android.ble.connect.api;

public interface ConnectResponse {
    void onConnectSuccess(String mac, int mtu);

    void onConnectError(int code, String msg);
}
