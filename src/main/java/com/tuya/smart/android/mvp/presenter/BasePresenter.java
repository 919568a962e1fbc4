package com.tuya.smart.android.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;

/**
 * Base of the presenters: models post their results to mHandler, which hands them to handleMessage
 * on the main looper. onDestroy drops what is still queued.
 */
public class BasePresenter implements Handler.Callback {
    protected SafeHandler mHandler = new SafeHandler(Looper.getMainLooper(), this);

    public BasePresenter() {
    }

    public BasePresenter(Context context) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
