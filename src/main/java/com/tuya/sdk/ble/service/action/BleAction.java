package com.tuya.sdk.ble.service.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * One step with a device, its timeouts on the main looper.
 */
public abstract class BleAction implements Handler.Callback {
    public final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    public abstract void startAction();

    public void destroyAction() {
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
