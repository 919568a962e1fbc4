package com.tuya.smart.android.ble.api;

/**
 * Why a device failed to pair.
 */
public class ConfigErrorBean {
    public String devId;
    public String name;
    public String iconUrl;
    public String errorCode;
    public String errorMsg;
}
