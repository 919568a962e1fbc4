package com.tuya.smart.android.ble.api;

/**
 * Cloud values a multi-mode device gets after its Wi-Fi side was activated.
 */
public class BleControllerUpdateBean {
    public String devId;
    public String devName;
    public String loginKey;
}
