/*
 * XResponse callback that stores a tag; success does nothing, and an error only builds a message
 * string locally.
 */
package com.tuya.sdk.ble.core.protocol;

import com.tuya.smart.android.ble.connect.request.XResponse;

public class DefaultXResponse implements XResponse {

    public String mTag;

    public DefaultXResponse(String tag) {
        mTag = tag;
    }

    @Override
    public void onCommandSuccess() {

    }

    @Override
    public void onError(Exception rawData) {
        String msgTips = "onError: " + rawData.getMessage();
    }
}
