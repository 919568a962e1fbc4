package com.tuya.smart.android.ble.api;

/**
 * A BLE device a scan found, waiting for pairing: its address, uuid, mac, device type, product
 * and the flag byte of its advertisement.
 */
public class ScanDeviceBean {
    private String address;
    private String uuid;
    private String mac;
    private int deviceType;
    private String productId;
    private int flag;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
