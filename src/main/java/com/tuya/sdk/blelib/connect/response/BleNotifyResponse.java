/*
 * Gets each notified value, and the code of turning notifications on.
 */
package com.tuya.sdk.blelib.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
