/*
 * Holds what is known about one advertising device, filled in two steps: the constructor takes the
 * name, address, signal strength and raw scan record, and setBLEDevBeanInfo fills the rest in one
 * call.
 */
package com.tuya.sdk.ble.core.bean;

/**
 * A device heard in a scan and not bound yet.
 */
public class BLEScanDevBean {
    public String name;
    public String address;
    public int rssi;
    public byte[] scanRecord;
    /**
     * Until setBLEDevBeanInfo runs, these fields keep Java defaults: false, 0 and null.
     */
    public boolean isBind;
    public boolean isShare;
    public int flag;
    public int protocolVersion;
    public String productId;
    public byte[] productIdRaw;
    public String devUuId;
    public String mac;
    public boolean isV2Encrypt;
    public boolean isSupport5G;
    public int deviceType;
    public int configType;

    public BLEScanDevBean(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        // The scan record array is stored, not copied, so later changes to it show here.
        this.scanRecord = scanRecord;
    }

    /**
     * Overwrites every field from isBind to configType each time it is called.
     */
    public void setBLEDevBeanInfo(boolean isBind, boolean isShare, int flag, int protocolVersion, String productId,
                                  byte[] productIdRaw, String devUuId, String mac, boolean isV2Encrypt,
                                  boolean isSupport5G, int deviceType, int configType) {
        this.isBind = isBind;
        this.isShare = isShare;
        this.flag = flag;
        this.protocolVersion = protocolVersion;
        this.productId = productId;
        this.productIdRaw = productIdRaw;
        this.devUuId = devUuId;
        this.mac = mac;
        this.isV2Encrypt = isV2Encrypt;
        this.isSupport5G = isSupport5G;
        this.deviceType = deviceType;
        this.configType = configType;
    }
}
