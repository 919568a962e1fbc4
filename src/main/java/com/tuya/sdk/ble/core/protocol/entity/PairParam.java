package com.tuya.sdk.ble.core.protocol.entity;

/**
 * What pairing hands to the device.
 */
public class PairParam {
    public String uuid;
    public String devId;
    public String loginKey;
    public boolean reconnect;
    public boolean preConnect;
    public boolean needBeaconKey;
    public String beaconKey;
}
