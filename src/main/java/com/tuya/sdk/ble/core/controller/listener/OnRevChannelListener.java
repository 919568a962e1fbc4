/*
 * Channel read callback: the received data, or a code and message.
 */
package com.tuya.sdk.ble.core.controller.listener;

public interface OnRevChannelListener {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
