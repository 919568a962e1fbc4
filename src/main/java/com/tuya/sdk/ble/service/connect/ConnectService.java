/*
 * Keeps one ConnectImpl per device address and forwards connect, disconnect and status queries to
 * it, while data requests go to the shared TransferService queue. The constructor initialises the
 * BleInstance singleton with the given context.
 */
package com.tuya.sdk.ble.service.connect;

import android.content.Context;

import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.ble.service.transfer.TransferService;
import com.tuya.smart.android.ble.connect.ConnectBuilder;
import com.tuya.smart.android.ble.connect.api.ConnectResponse;
import com.tuya.smart.android.ble.connect.api.ITuyaBleService;
import com.tuya.smart.android.ble.connect.request.XRequest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙连接的外接服务
 */
public class ConnectService implements ITuyaBleService {

    /**
     * Keyed by MAC address; entries are created on first connect and never removed here, so a
     * disconnect followed by a reconnect reuses the same ConnectImpl and its action.
     */
    public ConcurrentHashMap<String, ConnectImpl> implList = new ConcurrentHashMap<>();

    public ConnectService(Context context) {
        BleInstance.getInstance().newInstance(context);
    }

    /**
     * 添加请求任务
     */
    @Override
    public void addRequest(XRequest request) {
        TransferService.getInstance().addTask(request);
    }

    /**
     * 进行蓝牙连接操作
     */
    @Override
    public void connectBleDevice(ConnectBuilder connectBuilder, ConnectResponse connectResponse) {
        String mac = connectBuilder.getConnectOptions().getAddress();
        ConnectImpl connectImpl = implList.get(mac);
        if (connectImpl == null) {
            connectImpl = new ConnectImpl();
            implList.put(mac, connectImpl);
        }

        // A reused ConnectImpl takes the new builder's options, delegate and response, replacing
        // those of any earlier attempt.
        connectImpl.connectBleDevice(connectBuilder, connectResponse);
    }

    /**
     * 进行蓝牙断开操作
     */
    @Override
    public void disconnectBleDevice(String mac) {
        // Addresses that were never connected through this service are ignored.
        ConnectImpl connectImpl = implList.get(mac);
        if (connectImpl != null) {
            connectImpl.disconnectBleDevice(mac);
        }
    }

    /**
     * 获取当前蓝牙设备的连接状态
     */
    @Override
    public int getConnectStatus(String mac) {
        ConnectImpl connectImpl = implList.get(mac);
        if (connectImpl != null) {
            return connectImpl.getConnectStatus(mac);
        }
        // Returns 0 for an address never connected through this service, the same value
        // ConnectImpl gives before any connect.
        return 0;
    }

}
