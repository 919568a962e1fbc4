/*
 * Holds values for one activation run in public mutable fields; clear() resets each to its default
 * so the next run starts empty.
 */
package com.tuya.sdk.config.service.helper;

public class MultiModeActivatorCache {

    public int packetMaxSize;
    public boolean needScheme;
    public String localKey;
    public String offlineDevId;
    public Object zigBeeMac;

    public void clear(){
        packetMaxSize = 0;
        needScheme = false;
        localKey = null;
        offlineDevId = null;
        zigBeeMac = null;
    }
}
