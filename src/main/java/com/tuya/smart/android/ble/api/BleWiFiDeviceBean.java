/*
 * Plain public fields holding the device's ids, keys, versions and options, with no checks or
 * defaults beyond Java's. An unset field stays null, false or 0, so readers must tell unset values
 * from real ones.
 */
package com.tuya.smart.android.ble.api;

/**
 * A BLE + Wi-Fi device as its Wi-Fi side is activated.
 */
public class BleWiFiDeviceBean {
    public String devId;
    public String uuid;
    public String mac;
    public String productId;
    public String encryptedAuthKey;
    public String random;
    public boolean needBeaconKey;
    public String deviceCapability;
    public boolean needSchema;
    /**
     * An int, so it reads 0 until set.
     */
    public int packetMaxSize;
    public String productKey;
    public String softVer;
    public String protocolVer;
    public String baselineVer;
    public String cadVer;
    public String cdVer;
    public String productKeyStr;
    public int devAttribute;
    public boolean optionsIsFK;
    public int optionsOtaChannel;
    public String optionsUdf;
    public String modulesSoftVer;
    public int modulesOtaChannel;
    public boolean modulesOnline;
}
