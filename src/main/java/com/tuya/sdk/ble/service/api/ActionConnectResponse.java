/*
 * Callbacks for a connection's success, failure and later disconnect, by device address.
 */
package com.tuya.sdk.ble.service.api;

public interface ActionConnectResponse {
    void onConnectSuccess(String address);

    void onConnectError(String address, int code, String msg);

    void onDisconnectNotify(String address);
}
