/*
 * Adds and removes beacon devices in groups named by a long id, and sends dps to one device or to
 * a whole group. It also resets a device locally and scans for, or queries the status of, a list
 * of devIds. Results come back through IResultCallback.
 */
package com.tuya.smart.android.ble;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * The beacon devices nearby.
 */
public interface ITuyaBeaconManager {
    void addDevice(String devId, long groupId, IResultCallback callback);

    void deleteDevice(String devId, long groupId, IResultCallback callback);

    void dismissGroup(long groupId);

    boolean isBeaconLocalOnline(String devId);

    void publishDps(String devId, String dps, IResultCallback callback);

    void publishGroupDps(long groupId, String dps, IResultCallback callback);

    void resetFactoryLocal(DeviceBean deviceBean, IResultCallback callback);

    void startScanBeacon(List<String> devIds);

    void stopScanBeacon(List<String> devIds);

    void queryDevicesStatus(List<String> devIds, IResultCallback callback);
}
