/*
 * Hears a command succeed, or fail with an exception.
 */
package com.tuya.smart.android.ble.connect.request;

public interface XResponse {
    void onCommandSuccess();

    void onError(Exception e);
}
