/*
 * Hears a channel send succeed, or fail with a code and message.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleSendChannelListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
