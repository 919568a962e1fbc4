/*
 * One scan result: the device address, its name, the signal strength and the raw advertisement
 * bytes, all public and changeable.
 */
package com.tuya.sdk.blescan;

/**
 * One advertisement heard in a scan.
 */
public class ScanLeBean {
    public String address;
    public String name;
    public int rssi;
    public byte[] scanRecord;

    public ScanLeBean(String address, String name, int rssi, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
