package com.tuya.sdk.ble.core.protocol.entity;

/**
 * What a device-info fetch starts from.
 */
public class InputParam {
    public String uuid;
    public boolean reconnect;
}
