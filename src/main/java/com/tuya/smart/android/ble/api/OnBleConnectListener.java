/*
 * Hears a connection succeed, with a map of values, or fail with a code.
 */
package com.tuya.smart.android.ble.api;

import java.util.Map;

public interface OnBleConnectListener {
    void onSuccess(Map<String, Object> map);

    void onFailure(int code, String msg, Object handle);
}
