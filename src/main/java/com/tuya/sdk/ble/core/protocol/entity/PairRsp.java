package com.tuya.sdk.ble.core.protocol.entity;

/**
 * The device's answer to pairing.
 */
public class PairRsp {
    public boolean bindStatus;
}
