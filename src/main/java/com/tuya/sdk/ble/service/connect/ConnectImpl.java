/*
 * Runs the connection sequence for one BLE device and reports its outcome. connectBleDevice starts
 * a BleConnectAction with this object as its callback. On connect success, startNotify walks the
 * configured notify list one entry at a time, each step started from the previous step's success.
 * onNotifyComplete then optionally negotiates the MTU, and onDealSuccess reports the final MTU. A
 * failing notify or MTU step goes through onDealError, which tears down the action and reports the
 * error. The stored ConnectResponse is called at most once per connect and then cleared, while
 * status listeners receive each status string.
 */
package com.tuya.sdk.ble.service.connect;

import android.text.TextUtils;

import com.tuya.sdk.ble.service.action.BleConnectAction;
import com.tuya.sdk.ble.service.action.BleNotifyAction;
import com.tuya.sdk.ble.service.action.BleSetMtuAction;
import com.tuya.sdk.ble.service.api.ActionConnectResponse;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.smart.android.ble.connect.ConnectBuilder;
import com.tuya.smart.android.ble.connect.ConnectOptions;
import com.tuya.smart.android.ble.connect.api.ConnectResponse;
import com.tuya.smart.android.ble.connect.api.INotifyDelegate;
import com.tuya.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 为一个设备进行连接动作的服务
 */
public class ConnectImpl implements ActionConnectResponse {

    public final static String TAG = "tyble_ConnectImpl";
    /**
     * Default BLE ATT MTU of 23 bytes; when the options ask for exactly this value, no MTU request
     * is sent.
     */
    public final int MTU_DEFAULT = 23;

    /**
     * Created lazily on the first connect and reused by later connects on this object; on
     * disconnect or error it is destroyed but the reference is kept.
     */
    public BleConnectAction connectAction;
    public ConnectOptions connectOptions;
    public ConnectResponse connectResponse;
    public INotifyDelegate notifyDelegate;

    /**
     * Copy-on-write, so listeners may be added or removed, or the list cleared, while
     * notifyStatusChanged is iterating over it.
     */
    public List<OnBleConnectStatusChangeListener> statusChangedListeners = new CopyOnWriteArrayList<>();

    public ConnectImpl() {
        connectAction = null;
    }

    /**
     * 添加连接状态变化的监听
     */
    public void addConnectStatusChangedListener(OnBleConnectStatusChangeListener onBleConnectStatusChangeListener) {
        // Ignores null and duplicates, so a listener passed through the builder on every reconnect
        // is registered only once.
        if (onBleConnectStatusChangeListener != null && !statusChangedListeners.contains(onBleConnectStatusChangeListener)) {
            statusChangedListeners.add(onBleConnectStatusChangeListener);
        }
    }

    /**
     * 开始同步连接某一个设备
     */
    public void connectBleDevice(ConnectBuilder connectBuilder, ConnectResponse connectResponse) {
        connectOptions = connectBuilder.getConnectOptions();
        notifyDelegate = connectBuilder.getNotifyDelegate();
        // Without options nothing is started and the caller gets code 205100; the delegate has
        // already been overwritten above.
        if (connectOptions == null) {
            if (connectResponse != null) {
                connectResponse.onConnectError(205100, "MSG_CONN_PARAM_ERROR");
            }
            return;
        }
        // The listener is registered before the action starts, so it can see each status this
        // attempt produces.
        addConnectStatusChangedListener(connectBuilder.getStatusChangedListener());
        this.connectResponse = connectResponse;
        if (connectAction == null) {
            connectAction = new BleConnectAction();
        }
        // Passes this object as the callback, so onConnectSuccess, onConnectError and
        // onDisconnectNotify come back here.
        connectAction.setInfo(connectOptions, this);
        connectAction.startAction();
    }


    /**
     * 断开BLE连接
     */
    public void disconnectBleDevice(String mac) {
        if (connectAction != null) {
            connectAction.destroyAction();
        }
        // Disconnect sends no status itself, and once the listeners are dropped, a later
        // disconnect notification from the action reaches none of them.
        statusChangedListeners.clear();
        notifyDelegate = null;
    }

    /**
     * 操作开始notify的动作
     */
    public void funOpenNotifyAction(String mac, ConnectOptions.TuyaUUID uuid, ActionResponse<Boolean> actionResponse) {
        // Uses the delegate captured by the last connectBleDevice call; after a disconnect or
        // error it is null.
        BleNotifyAction notifyAction = new BleNotifyAction(mac, notifyDelegate, uuid, actionResponse);
        notifyAction.startAction();
    }

    /**
     * 获取当前设备的连接状态
     */
    public int getConnectStatus(String mac) {
        if (connectAction != null) {
            return connectAction.getConnectStatus(mac);
        }
        // Returns 0 when no connect was ever started on this object.
        return 0;
    }

    /**
     * 通知BLE当前的连接状态的变化
     */
    public void notifyStatusChanged(String mac, String connectStatus) {
        for (OnBleConnectStatusChangeListener changeListener : statusChangedListeners) {
            changeListener.onStatusChanged(mac, connectStatus);
        }
    }

    @Override
    public void onConnectError(String mac, int code, String msg) {
        if (connectResponse != null) {
            connectResponse.onConnectError(code, msg);
            // Cleared so that a later error or success from the same attempt doesn't call the
            // caller again.
            connectResponse = null;
        }
        notifyStatusChanged(mac, "CONNECT_BREAK");
        // Listeners are cleared only after CONNECT_BREAK is delivered, so each must be added again
        // for the next connect.
        statusChangedListeners.clear();
        notifyDelegate = null;
    }

    /**
     * Used by the notify and MTU steps; destroys the action first so the link is torn down before
     * the error is reported.
     */
    private void onDealError(int code, String msg) {
        if (connectAction != null) {
            connectAction.destroyAction();
        }
        // connectOptions is set by this point, since these steps only run after a connect was
        // started with non-null options.
        onConnectError(connectOptions.getAddress(), code, msg);
    }

    @Override
    public void onConnectSuccess(String mac) {
        startNotify(0);
    }

    @Override
    public void onDisconnectNotify(String mac) {
        notifyStatusChanged(mac, "DISCONNECT");
    }

    /**
     * 开始模块中设置的notify的列表
     */
    public void startNotify(int position) {
        // A null list is treated as empty, which goes straight to onNotifyComplete.
        List<ConnectOptions.TuyaUUID> uuidList = connectOptions.getNotifyList();
        if (uuidList == null) {
            uuidList = new ArrayList<>();
        }
        if (position < uuidList.size()) {
            ConnectOptions.TuyaUUID uuid = uuidList.get(position);
            HashMap<String, String> supportUUID = connectAction.getCharacterServiceMap();
            // The action's map links a characteristic UUID string to its service UUID string; an
            // entry is opened only when its characteristic is present and maps to its own service.
            // With three entries where the second fails this check, positions 0 and 2 are opened
            // and 1 is skipped. A null map skips every entry.
            boolean isContinue = supportUUID != null && TextUtils.equals(supportUUID.get(uuid.character.toString()), uuid.service.toString());
            if (isContinue) {
                funOpenNotifyAction(connectOptions.getAddress(), uuid, new ActionResponse<Boolean>() {
                    @Override
                    public void onError(int code, String error) {
                        onDealError(code, error);
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        // The next entry starts only after this one succeeds, so notify requests
                        // never overlap.
                        startNotify(position + 1);
                    }
                });
            } else {
                startNotify(position + 1);
            }
        } else {
            onNotifyComplete();
        }
    }

    /**
     * startNotify结束，进行最后的连接操作
     * 成功，返回最大的mtu值
     */
    private void onNotifyComplete() {
        final int mtu = connectOptions.getMtu();
        // Any other value, larger or smaller, is requested through BleSetMtuAction, and the value
        // it returns, not the requested one, is reported.
        if (mtu != MTU_DEFAULT) {
            BleSetMtuAction action = new BleSetMtuAction(connectOptions.getAddress(), mtu, new ActionResponse<Integer>() {
                @Override
                public void onError(int code, String error) {
                    onDealError(code, error);
                }

                @Override
                public void onSuccess(Integer success) {
                    onDealSuccess(success);
                }
            });
            action.startAction();
        } else {
            onDealSuccess(MTU_DEFAULT);
        }
    }

    /**
     * 最后的连接操作都进行完成，回调成功
     */
    private void onDealSuccess(int mtu) {
        if (connectResponse != null) {
            connectResponse.onConnectSuccess(connectOptions.getAddress(), mtu);
            connectResponse = null;
        }
        // CONNECTED is sent even when the response was already consumed by an earlier call.
        notifyStatusChanged(connectOptions.getAddress(), "CONNECTED");
    }

    /**
     * 移除连接状态变化的监听
     */
    public void removeConnectStatusChangedListener(OnBleConnectStatusChangeListener onBleConnectStatusChangeListener) {
        if (onBleConnectStatusChangeListener != null) {
            statusChangedListeners.remove(onBleConnectStatusChangeListener);
        }
    }
}
