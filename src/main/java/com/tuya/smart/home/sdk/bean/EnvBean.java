package com.tuya.smart.home.sdk.bean;

/**
 * The cloud environment a device is to use, handed to it when its Wi-Fi is turned on.
 */
public class EnvBean {
    private String secket;

    public String getSecket() {
        return secket;
    }

    public void setSecket(String secket) {
        this.secket = secket;
    }
}
