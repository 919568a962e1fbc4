/*
 * Connect outcome callback: a result map, or a code, message and handle.
 */
package com.tuya.sdk.ble.core.controller.listener;

import java.util.Map;

public interface OnConnectListener {
    void onSuccess(Map<String, Object> map);

    void onFailure(int code, String msg, Object handle);
}
