/*
 * Hears a data channel end, with its string data or with a code and message.
 */
package com.tuya.smart.android.ble.api;

public interface DataChannelListener {
    void onSuccess(String data);

    void onFail(int code, String msg);
}
