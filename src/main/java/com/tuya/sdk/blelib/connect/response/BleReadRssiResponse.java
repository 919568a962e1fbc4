/*
 * Answer to an RSSI read: a code and the signal strength, 0 when it could not start.
 */
package com.tuya.sdk.blelib.connect.response;

public interface BleReadRssiResponse {
    void onResponse(int code, Integer rssi);
}
