/*
 * Builds Android Messages for a handler, taking each from the platform's message pool through
 * Message.obtain. The failure form wraps the code and text in a Result.
 */
package com.tuya.smart.common.light;

import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;

public final class MessageFactory {
    private MessageFactory() {
    }

    public static Message getMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    public static Message getMessage(int what) {
        return getMessage(what, null);
    }

    /**
     * A failure: the message's obj is the Result with the error code and text.
     */
    public static Message getCallFailMessage(int what, String errorCode, String error) {
        // The receiver reads the error by casting obj to Result.
        return getMessage(what, new Result(errorCode, error));
    }

    /**
     * Same as getMessage(what, obj); the name only marks the message as carrying a result.
     */
    public static Message getResultMessage(int what, Object obj) {
        return getMessage(what, obj);
    }
}
