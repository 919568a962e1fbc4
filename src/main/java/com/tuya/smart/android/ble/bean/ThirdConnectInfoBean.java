package com.tuya.smart.android.ble.bean;

import java.util.Map;

/**
 * What a third-party flow is told of the device to pair or connect.
 */
public class ThirdConnectInfoBean {
    public String devId;
    public String uuid;
    public String address;
    public String productId;
    public int deviceType;
    public Map<String, Object> activatorParams;
    public final ExInfo exInfo = new ExInfo();

    public static class ExInfo {
        public boolean directly;
        public boolean isForce;
    }
}
