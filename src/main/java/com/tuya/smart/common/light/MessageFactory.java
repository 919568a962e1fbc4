package com.tuya.smart.common.light;

import android.os.Message;

public final class MessageFactory {
    private MessageFactory() {
    }

    public static Message getMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    public static Message getResultMessage(int what, Object obj) {
        return getMessage(what, obj);
    }
}
