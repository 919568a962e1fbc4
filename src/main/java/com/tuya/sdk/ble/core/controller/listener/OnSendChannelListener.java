/*
 * Channel send callback: plain success, or a code and message.
 */
package com.tuya.sdk.ble.core.controller.listener;

public interface OnSendChannelListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
