/*
 * Routes MsgBody events by topic string. register() ties each topic to one SafeHandler built on
 * the main looper, with the listener as its callback. post() and postDelay() wrap the body in a
 * Message whose what is the body type and send it to that topic's handler after the delay, where
 * SimpleBusListener unwraps it into onMessage(). One shared instance is created lazily, and the
 * map methods are synchronized on it.
 */
package com.tuya.sdk.config.service.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tuya.smart.android.common.utils.SafeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * des: 在单事件源的情况下使用简易的EventBus，可实现延迟处理
 **/
public class SimpleBus {
    public static class MsgBody {
        public int type;
        public Object data;

        public MsgBody(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public MsgBody(int type) {
            this.type = type;
        }
    }

    /**
     * volatile is needed for the double-checked locking in getInstance(), so a thread that sees a
     * non-null value also sees a fully built object.
     */
    public static volatile SimpleBus instance;
    public final Map<String, SafeHandler> handlerMap = new HashMap<>();

    public static SimpleBus getInstance() {
        if (instance == null) {
            synchronized (SimpleBus.class) {
                if (instance == null) {
                    instance = new SimpleBus();
                }
            }
        }

        return instance;
    }

    public boolean post(String topic, MsgBody msgBody) {
        return postDelay(topic, msgBody, 0);
    }

    public synchronized boolean postDelay(String topic, MsgBody msgBody, long timeDelay) {
        // An unregistered topic drops the message and returns false, so nothing waits for a later
        // register().
        if (handlerMap.containsKey(topic) == false) {
            return false;
        }

        Message msg = new Message();
        // The body type becomes what, which is the key remove() later uses to cancel pending
        // messages.
        msg.what = msgBody.type;
        msg.obj = msgBody;
        handlerMap.get(topic).sendMessageDelayed(msg, timeDelay);
        return true;
    }

    public synchronized boolean register(String topic, final SimpleBusListener listener) {
        // The first registration wins, and a second listener for the same topic is refused until
        // unregister() is called.
        if (handlerMap.containsKey(topic)) {
            return false;
        }

        SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper(), listener);
        handlerMap.put(topic, safeHandler);

        return true;
    }

    public synchronized boolean remove(String topic, MsgBody msgBody) {
        if (handlerMap.containsKey(topic) == false) {
            return false;
        }

        // Cancels every pending message of this type on the topic, not only the given body, since
        // data is not looked at.
        handlerMap.get(topic).removeMessages(msgBody.type);
        return true;
    }

    public synchronized void unregister(String topic) {
        handlerMap.remove(topic);
    }

    public static abstract class SimpleBusListener implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.obj instanceof MsgBody) {
                onMessage((MsgBody) msg.obj);
            }
            // Returning false, as Handler.Callback defines, lets the Handler's own handleMessage
            // run as well.
            return false;
        }

        public abstract void onMessage(MsgBody msgBody);
    }
}
