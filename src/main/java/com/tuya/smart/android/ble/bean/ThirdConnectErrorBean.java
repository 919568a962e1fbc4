/*
 * Public fields with no checks. errorCode is an int that reads 0 until set, and extInfo may hold
 * any object.
 */
package com.tuya.smart.android.ble.bean;

/**
 * Why a third-party flow failed.
 */
public class ThirdConnectErrorBean {
    public String devId;
    public String uuid;
    public String devName;
    public int errorCode;
    public String errorMsg;
    public Object extInfo;
}
