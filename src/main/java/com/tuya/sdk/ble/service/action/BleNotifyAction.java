/*
 * Turns on notifications for one characteristic through TransferService and reports the result as
 * a single ActionResponse call, guarded by a 10-second timeout. startAction posts timeout message
 * 101; the notify callback clears pending messages and then posts 102 after 300 ms on success or
 * reports the error at once. Each path nulls actionResponse after using it, so the response hears
 * at most one outcome, and destroyAction silences it entirely.
 */
package com.tuya.sdk.ble.service.action;

import android.os.Message;

import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.sdk.ble.service.api.BleNotifyCallback;
import com.tuya.sdk.ble.service.transfer.TransferService;
import com.tuya.sdk.ble.utils.BLog;
import com.tuya.smart.android.ble.connect.ConnectOptions;
import com.tuya.smart.android.ble.connect.api.INotifyDelegate;

public class BleNotifyAction extends BleAction {

    public static final String TAG = "tyble_BleNotifyAction";
    public String mac;
    public ConnectOptions.TuyaUUID tuyaUUID;
    public INotifyDelegate delegate;
    public ActionResponse<Boolean> actionResponse;

    public BleNotifyAction(String mac, INotifyDelegate delegate, ConnectOptions.TuyaUUID tuyaUUID, ActionResponse<Boolean> actionResponse) {
        this.mac = mac;
        this.tuyaUUID = tuyaUUID;
        this.delegate = delegate;
        this.actionResponse = actionResponse;
    }

    @Override
    public void destroyAction() {
        actionResponse = null;
    }

    /**
     * Message 101 (timeout) and message 102 (success) each deliver a result only if none has been
     * delivered yet.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 101: notify超时
            case 101:
                if (actionResponse != null) {
                    actionResponse.onError(205104, "MSG_NOTIFY_ERROR_NOTIFY");
                    actionResponse = null;
                }
                break;
            // 102: notify完成
            case 102:
                if (actionResponse != null) {
                    actionResponse.onSuccess(true);
                    actionResponse = null;
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void startAction() {
        mHandler.sendEmptyMessageDelayed(101, 10 * 1000);
        BLog.d(TAG, "startAction: ");
        // tuyaUUID must be non-null; its service and character pick the characteristic to
        // subscribe to.
        TransferService.getInstance().bleNotify(delegate, mac, tuyaUUID.service, tuyaUUID.character, new BleNotifyCallback() {
            @Override
            public void onBleNotifyCallback(int code) {
                BLog.d(TAG, "onBleNotifyCallback: code = " + code + ", actionResponse= " + actionResponse);
                // Removing every pending message cancels the 101 timeout, so it cannot report an
                // error after this callback has decided the result.
                mHandler.removeCallbacksAndMessages(null);
                if (code == 0) {
                    // 延迟300ms回调成功
                    mHandler.sendEmptyMessageDelayed(102, 300);
                } else {
                    // Any non-zero code reports 205104 straight away, the same result as a
                    // timeout.
                    if (actionResponse != null) {
                        actionResponse.onError(205104, "MSG_NOTIFY_ERROR_NOTIFY");
                        actionResponse = null;
                    }
                }
            }
        });
    }
}
