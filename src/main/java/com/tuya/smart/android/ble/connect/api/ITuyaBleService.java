package com.tuya.smart.android.ble.connect.api;

import com.tuya.smart.android.ble.connect.ConnectBuilder;
import com.tuya.smart.android.ble.connect.request.XRequest;

/**
 * The BLE link to devices: connect, send frames, disconnect. getConnectStatus gives 2 when connected.
 */
public interface ITuyaBleService {
    void addRequest(XRequest request);

    void connectBleDevice(ConnectBuilder connectBuilder, ConnectResponse connectResponse);

    void disconnectBleDevice(String mac);

    int getConnectStatus(String mac);
}
