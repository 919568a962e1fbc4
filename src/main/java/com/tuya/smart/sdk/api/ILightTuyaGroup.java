package com.tuya.smart.sdk.api;

/**
 * One group of devices: devices join and leave it in the cloud.
 */
public interface ILightTuyaGroup extends ITuyaGroup {
    void addDevice(String devId, IResultCallback callback);

    void removeDevice(String devId, IResultCallback callback);
}
