package com.tuya.sdk.ble.core.protocol;

/**
 * The protocol of first-generation secure devices (type 102): the frames of v2.
 */
public class P1SecurityProtocolDelegate extends P2SecurityProtocolDelegate {

    public P1SecurityProtocolDelegate(ConnectOpt connectOpt) {
        super(connectOpt);
    }
}
