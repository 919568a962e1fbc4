package com.tuya.sdk.ble.core.protocol;

/**
 * The protocol of first-generation devices without link security (type 100): the frames of v2, whose keys come from the device alone.
 */
public class P1NormalProtocolDelegate extends P2SecurityProtocolDelegate {

    public P1NormalProtocolDelegate(ConnectOpt connectOpt) {
        super(connectOpt);
    }

    @Override
    public boolean needCloudAuthKey() {
        return false;
    }
}
