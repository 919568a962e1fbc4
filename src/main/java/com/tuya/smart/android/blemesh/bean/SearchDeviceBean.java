package com.tuya.smart.android.blemesh.bean;

/**
 * A mesh device found by a mesh scan, waiting for pairing.
 */
public class SearchDeviceBean {
    private String macAdress;
    private String productId;

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
