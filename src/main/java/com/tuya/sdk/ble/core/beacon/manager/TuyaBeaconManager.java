/*
 * Routes beacon device operations to one of two managers it owns. Group membership, DP publishing,
 * status queries and local factory reset always go to the duplex manager. Scan start and stop
 * always go to the Bluetooth beacon manager. Online checks and online-status updates choose a
 * manager per device by reading a capability flag from the device's business properties, so a
 * single device id is handled by the same manager for both calls.
 */
package com.tuya.sdk.ble.core.beacon.manager;

import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.ble.ITuyaBeaconManager;
import com.tuya.smart.android.device.utils.TuyaBleUtil;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaBeaconManager implements ITuyaBeaconManager {
    /**
     * Handles scanning and the online checks and updates for devices whose capability flag is set.
     */
    public final TuyaBleBeaconManager mBleBeaconManager = new TuyaBleBeaconManager();
    /**
     * Handles every operation not tied to the Bluetooth beacon capability, and the online checks
     * and updates for devices without the flag.
     */
    public final DuplexBeaconManager mDuplexBeaconManager = new DuplexBeaconManager();

    private TuyaBeaconManager() {
    }

    /**
     * INSTANCE is built when LazyHolder is first loaded, which the JVM does once and
     * thread-safely, so every call returns the same object.
     */
    public static TuyaBeaconManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns false when either the device bean or its business-property bean is unknown, so such
     * devices fall through to the duplex manager and are left out of beacon scans.
     */
    private boolean isBleBeaconDevice(String devId) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            return false;
        }
        DeviceBizPropBean deviceBizPropBean = deviceBean.getDeviceBizPropBean();
        if (deviceBizPropBean == null) {
            return false;
        }
        // capability bit 2: bluetooth beacon
        return TuyaBleUtil.parseBleDeviceCapability(deviceBizPropBean.getBluetoothCapability(), 2);
    }

    @Override
    public void addDevice(String devId, long groupId, final IResultCallback callback) {
        mDuplexBeaconManager.addDevice(devId, groupId, callback);
    }

    @Override
    public void deleteDevice(String devId, long groupId, final IResultCallback callback) {
        mDuplexBeaconManager.deleteDevice(devId, groupId, callback);
    }

    @Override
    public void dismissGroup(long mMeshId) {
        mDuplexBeaconManager.dismissGroup(mMeshId);
    }

    public TuyaBeaconConnector getTuyaBeaconConnector() {
        return mDuplexBeaconManager.getTuyaBeaconConnector();
    }

    @Override
    public boolean isBeaconLocalOnline(String devId) {
        // Uses the same capability test as updateDeviceOnlineStatus, so a query reads from the
        // manager that receives that device's status updates.
        if (isBleBeaconDevice(devId)) {
            return mBleBeaconManager.isBeaconLocalOnline(devId);
        }
        return mDuplexBeaconManager.isBeaconLocalOnline(devId);
    }

    @Override
    public void publishDps(String devId, String dps, IResultCallback callback) {
        mDuplexBeaconManager.publishDps(devId, dps, callback);
    }

    @Override
    public void publishGroupDps(long mMeshId, String dps, IResultCallback callback) {
        mDuplexBeaconManager.publishGroupDps(mMeshId, dps, callback);
    }

    @Override
    public void queryDevicesStatus(List<String> devIds, IResultCallback callback) {
        mDuplexBeaconManager.queryDevicesStatus(devIds, callback);
    }

    @Override
    public void resetFactoryLocal(DeviceBean deviceBean, IResultCallback callback) {
        mDuplexBeaconManager.resetFactoryLocal(deviceBean, callback);
    }

    @Override
    public void startScanBeacon(List<String> devIds) {
        if (devIds == null || devIds.isEmpty()) {
            return;
        }
        // Only devices with the capability flag are scanned; for ["a","b"] where only "b" has it,
        // the beacon manager gets ["b"], and an empty result is ignored there.
        List<String> beaconDevIds = new ArrayList<>();
        for (String devId : devIds) {
            if (isBleBeaconDevice(devId)) {
                beaconDevIds.add(devId);
            }
        }
        mBleBeaconManager.startScanBeacon(beaconDevIds);
    }

    @Override
    public void stopScanBeacon(List<String> devIds) {
        // The list is passed unfiltered; the beacon manager only acts on ids it is already
        // tracking.
        mBleBeaconManager.stopScanBeacon(devIds);
    }

    public void updateDeviceOnlineStatus(String devId, boolean online, boolean local) {
        if (isBleBeaconDevice(devId)) {
            mBleBeaconManager.updateDeviceOnlineStatus(devId, online, local);
            return;
        }
        mDuplexBeaconManager.updateDeviceOnlineStatus(devId, online, local);
    }

    public static class LazyHolder {

        public static final TuyaBeaconManager INSTANCE = new TuyaBeaconManager();
    }
}
