package com.tuya.smart.android.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

/**
 * Base of the models: each result goes to the presenter's handler as a Message whose what is the
 * result code and whose obj is a Result holding the payload (resultSuccess) or the error (resultError).
 */
public abstract class BaseModel {
    protected Context mContext;
    protected Handler mHandler;

    public BaseModel(Context context) {
        this(context, new SafeHandler());
    }

    public BaseModel(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    protected void resultSuccess(int what, Object obj) {
        mHandler.sendMessage(Message.obtain(mHandler, what, new Result(obj)));
    }

    protected void resultError(int what, String errorCode, String error) {
        mHandler.sendMessage(Message.obtain(mHandler, what, new Result(errorCode, error)));
    }

    public abstract void onDestroy();
}
