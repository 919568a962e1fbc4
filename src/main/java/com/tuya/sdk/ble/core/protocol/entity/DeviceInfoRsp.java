/*
 * Plain mutable record with public fields and no logic; versions, ids and the ZigBee MAC are kept
 * as strings, flag as a raw int.
 */
package com.tuya.sdk.ble.core.protocol.entity;

/**
 * A device's own description, as it answers a device-info fetch.
 */
public class DeviceInfoRsp {
    public String deviceVersion;
    public String protocolVersion;
    public int flag;
    public boolean isBind;
    public boolean newAuthKey;
    public String hardwareVersion;
    public String authKey;
    public String devId;
    public String mcuVersion;
    public String mcuHardVersion;
    public boolean needBeaconKey;
    public boolean plugPlayFlag;
    public String zigbeeMac;
    public String deviceCapability;
    public String otaChannelList;
}
