/*
 * Answer to an MTU request: a code and the MTU, null when it could not start.
 */
package com.tuya.sdk.blelib.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
