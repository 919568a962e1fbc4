/*
 * Runs one BLE connection attempt for the address in ConnectOptions and reports the outcome
 * through an ActionConnectResponse; setInfo has to run before startAction. startAction reuses a
 * live link to the same address, drops a link to any other address, or starts a connect with
 * retries and a delayed timeout message. The connect callback checks the discovered GATT services
 * against the forced UUIDs in the options, and onConnectSuccess or onConnectError then cancels the
 * timeout and sets the isConnecting and isConnected flags. A status listener and getConnectStatus
 * turn a lost link into onDisconnectNotify, which tears the action down and releases the response.
 */
package com.tuya.sdk.ble.service.action;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.ble.service.api.ActionConnectResponse;
import com.tuya.sdk.ble.utils.BLog;
import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.connect.ConnectOptions;

import java.util.HashMap;
import java.util.List;

/**
 * 蓝牙连接实现
 * 因同时只能有一个设备可以连接
 * 每次连接需要断开之前连接
 */
public class BleConnectAction extends BleAction implements ActionConnectResponse {

    public static final String TAG = "tyble_BleConnectAction";

    /**
     * Receives success, error and disconnect; it is nulled after the first disconnect
     * notification, so later events are not passed on.
     */
    public ActionConnectResponse response;

    public ConnectOptions connectOptions;

    /**
     * True only from startConnect until the first success or error; the connect callback ignores
     * any response once it is false.
     */
    public boolean isConnecting = false;
    public boolean isConnected = false;
    /**
     * Address of the link that last succeeded; cleared when a new attempt starts, and compared in
     * startAction to decide whether a live link can be reused.
     */
    public String mAddress = "";

    /**
     * Maps each discovered characteristic UUID string to the UUID string of its service; built in
     * discoverServices and cleared in destroyAction.
     */
    public HashMap<String, String> uuidMap;

    public void setInfo(ConnectOptions connectOptions, ActionConnectResponse response) {
        this.response = response;
        this.connectOptions = connectOptions;
    }

    @Override
    public void startAction() {
        // 2: 已连接
        if (isConnected && BleInstance.getInstance().getTool().getConnectStatus(mAddress) == 2) {
            // A live link to the requested address is reported as a success at once, without
            // reconnecting; a link to any other address is disconnected before the new connect.
            if (TextUtils.equals(mAddress, connectOptions.getAddress())) {
                onConnectSuccess(connectOptions.getAddress());
                return;
            } else {
                BleInstance.getInstance().getTool().disconnect(mAddress);
            }

        }
        startConnect();
    }


    @Override
    public void destroyAction() {
        isConnecting = false;
        isConnected = false;
        // Uses the address from connectOptions, not mAddress, so the teardown applies to the
        // device most recently requested.
        BleInstance.getInstance().getTool().unregisterConnectStatusListener(connectOptions.getAddress(),statusListener);
        BleInstance.getInstance().getTool().disconnect(connectOptions.getAddress());
        if (uuidMap != null) {
            uuidMap.clear();
            uuidMap = null;
        }
    }

    private void startConnect() {
        // Three connect retries with setConnectTimeoutTimes pairing attempts 1, 2 and 3 with 8, 10
        // and 16 seconds, plus one service-discovery retry with a 3-second limit.
        final BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10 * 1000)
                //设置超时策略
                .setConnectTimeoutTimes(1, 8 * 1000)
                .setConnectTimeoutTimes(2, 10 * 1000)
                .setConnectTimeoutTimes(3, 16 * 1000)
                .setServiceDiscoverRetry(1)
                .setServiceDiscoverTimeout(3 * 1000)
                .setAutoConnect(connectOptions.isAutoConnect())
                .build();

        // Clearing mAddress here means startAction's reuse check cannot match again until this
        // attempt succeeds.
        isConnecting = true;
        isConnected = false;
        mAddress = "";
        // 100: 连接超时消息
        mHandler.sendEmptyMessageDelayed(100, connectOptions.getTimeout());

        BleInstance.getInstance().getTool().registerConnectStatusListener(connectOptions.getAddress(), statusListener);
        BleInstance.getInstance().getTool().connect(connectOptions.getAddress(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile bleGattProfile) {
                BLog.d(TAG, "connect onResponse code " + code);
                // A late response after a timeout, an error or destroyAction is dropped, since
                // each of those clears isConnecting.
                if (!isConnecting) {
                    return;
                }

                // A null profile reports 205101, a profile without a service list reports 205102,
                // and otherwise the services are checked.
                if (bleGattProfile == null) {
                    onConnectError(connectOptions.getAddress(), 205101, "MSG_CONN_ERROR_CONNECT_STAT");
                } else if (bleGattProfile.getServices() == null) {
                    onConnectError(connectOptions.getAddress(), 205102, "MSG_CONN_ERROR_DISCOVER_SERVICE");
                } else {
                    discoverServices(bleGattProfile.getServices());
                }

            }

        });
    }

    private void discoverServices(List<BleGattService> serviceList) {
        BLog.d(TAG, "discoverServices...");

        List<ConnectOptions.TuyaUUID> cmdUuids = connectOptions.getServiceList();
        List<ConnectOptions.TuyaUUID> notifyUuids = connectOptions.getNotifyList();

        uuidMap = new HashMap<>();
        // A characteristic UUID found under several services keeps the last service seen, because
        // later puts overwrite earlier ones.
        for (BleGattService service : serviceList) {
            String serviceUuid = service.getUUID().toString();
            //该service下的所有character
            for (BleGattCharacter character : service.getCharacters()) {
                String character_uuid = character.getUuid().toString();
                uuidMap.put(character_uuid, serviceUuid);
            }
        }

        boolean uuidsFind = true;

        // Only entries with force set must match: uuidMap must give exactly the expected service
        // for the characteristic. For example, a forced characteristic that is missing (null) or
        // listed under another service fails the check.
        for (ConnectOptions.TuyaUUID tuyaUUID : cmdUuids) {
            if (!tuyaUUID.force) continue;//读不到也认为是成功的
            if (!TextUtils.equals(uuidMap.get(tuyaUUID.character.toString()), tuyaUUID.service.toString())) {
                uuidsFind = false;
                break;
            }
        }

        for (ConnectOptions.TuyaUUID tuyaUUID : notifyUuids) {
            if (!tuyaUUID.force) continue;//读不到也认为是成功的
            if (!TextUtils.equals(uuidMap.get(tuyaUUID.character.toString()), tuyaUUID.service.toString())) {
                uuidsFind = false;
                break;
            }
        }

        // Both the command list and the notify list have to pass; any forced mismatch reports
        // 205103.
        if (uuidsFind) {
            BLog.d(TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");
            onConnectSuccess(connectOptions.getAddress());
        } else {
            BLog.e(TAG, "initRemoteDeviceData ... data error.");
            onConnectError(connectOptions.getAddress(), 205103, "MSG_CONN_ERROR_SERVICE_NOT_MATCH");
        }
    }


    @Override
    public boolean handleMessage(Message message) {
        // With autoConnect the timeout message is ignored and the attempt keeps waiting; otherwise
        // the link is dropped and 205105 reported. A success or error has already removed message
        // 100, so the timeout cannot fire after a result.
        if (message.what == 100 && !connectOptions.isAutoConnect()) {
            BleInstance.getInstance().getTool().disconnect(connectOptions.getAddress());
            onConnectError(connectOptions.getAddress(), 205105, "MSG_CONN_ERROR_CONNECT_TIMEOUT");
        }
        return super.handleMessage(message);
    }

    public int getConnectStatus(String address) {
        int status = BleInstance.getInstance().getTool().getConnectStatus(address);
        // If this action believes it is connected but the status is no longer 2, the disconnect
        // notification fires before the status is returned.
        if (isConnected && status != 2) {
            onDisconnectNotify(connectOptions.getAddress());
        }
        return status;
    }

    public HashMap<String, String> getCharacterServiceMap() {
        return uuidMap;
    }


    /**
     * Only a drop (32) after a completed connection is passed on; a drop while connecting is left
     * to the connect callback and the timeout.
     */
    public BleConnectStatusListener statusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String address, int status) {
            BLog.i(TAG, "onConnectStatusChanged() called with: mac = [" + address +
                    "], status = [" + status +
                    "], isConnecting = [" + isConnecting +
                    "],isConnected =[" + isConnected + "]");
            // 32: 已断开
            if (status == 32 && !isConnecting && isConnected) {
                onDisconnectNotify(address);
            }
        }
    };

    @Override
    public void onConnectSuccess(String address) {
        // Recording the address lets startAction reuse this link; removing message 100 cancels the
        // pending timeout.
        mAddress = address;
        mHandler.removeMessages(100);
        isConnecting = false;
        isConnected = true;
        if (response != null) {
            response.onConnectSuccess(address);
        }
    }

    @Override
    public void onConnectError(String address, int code, String msg) {
        mHandler.removeMessages(100);
        isConnecting = false;
        isConnected = false;
        if (response != null) {
            response.onConnectError(address, code, msg);
        }
    }

    @Override
    public void onDisconnectNotify(String address) {
        // destroyAction runs first, so the flags and uuidMap are cleared before the response hears
        // of the disconnect; nulling response silences any later notification.
        destroyAction();
        if (response != null) {
            response.onDisconnectNotify(address);
            response = null;
        }
    }
}
