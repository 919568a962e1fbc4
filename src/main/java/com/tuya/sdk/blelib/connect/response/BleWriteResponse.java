/*
 * Answer to one write: 0 when the device took it, -1 otherwise.
 */
package com.tuya.sdk.blelib.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
