/*
 * Hears the data read on a channel, or a failure code and message.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleRevChannelListener {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
