/*
 * Tracks the local online state of Bluetooth beacon devices from their advertisements.
 * startScanBeacon records ids in mDevIds and hands their device beans to the scanner. The
 * scanner's listener stamps mLastOnline, marks the device online and forwards decoded DPs into the
 * inherited mDpsCache. A handler message repeats every CHECK_INTERVAL and marks offline any
 * tracked device silent for longer. stopScanBeacon reverses these steps per device and cancels the
 * periodic check once no device is left.
 */
package com.tuya.sdk.ble.core.beacon.manager;

import android.os.Message;

import androidx.annotation.NonNull;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tuya bluetooth beacon manager
 */
public class TuyaBleBeaconManager extends BaseBeaconManager {
    public static final int WHAT_CHECK_BEACON_ONLINE = 33;
    /**
     * Serves both as the silence timeout and as the period of the check, in milliseconds (20 s).
     */
    public static final long CHECK_INTERVAL = 20000;


    /**
     * Concurrent collections let handleMessage iterate while start and stop add or remove entries.
     */
    public List<String> mDevIds = new CopyOnWriteArrayList<>();
    /**
     * Device id to the wall-clock time in milliseconds of its last received advertisement.
     */
    public Map<String, Long> mLastOnline = new ConcurrentHashMap<>();

    public final TuyaBleBeaconScanner mBeaconScanner = new TuyaBleBeaconScanner();

    public TuyaBleBeaconManager() {
        super();
        mBeaconScanner.registerAdvertisingReceiveListener(new TuyaBleBeaconScanner.AdvertisingReceiveListener() {
            @Override
            public void onReceivedAdvertise(String devId) {
                // Ids no longer tracked are ignored, so a device that was stopped is not marked
                // online again by a late advertisement.
                if (!mDevIds.contains(devId)) return;
                mLastOnline.put(devId, System.currentTimeMillis());
                updateDeviceOnlineStatus(devId, true, true);
            }

            @Override
            public void onReceivedDp(String devId, long frameCounter, BLEDpBean bleDpBean) {
                if (!mDevIds.contains(devId)) return;
                mDpsCache.updateDpStatus(devId, bleDpBean, frameCounter, true);
            }
        });
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == WHAT_CHECK_BEACON_ONLINE) {
            for (String devId : mDevIds) {
                Long lastOnlineTime = mLastOnline.get(devId);
                // A device never heard from is marked offline on the first check. Seen at t=0,
                // checked at t=20000: 20000 > 20000 is false, so it stays online until the check
                // at t=40000.
                if (lastOnlineTime == null || System.currentTimeMillis() - lastOnlineTime > CHECK_INTERVAL) {
                    updateDeviceOnlineStatus(devId, false, true);
                }
            }
            // Rescheduling here keeps the check running until stopScanBeacon removes the message.
            mHandler.sendEmptyMessageDelayed(WHAT_CHECK_BEACON_ONLINE, CHECK_INTERVAL);
        }
        return false;
    }

    @Override
    public boolean getDefaultOnlineStatus() {
        return false;
    }

    /**
     * Start listening to the bluetooth broadcast of the device
     *
     * @param devIds Device ID list
     */
    public synchronized void startScanBeacon(List<String> devIds) {
        if (devIds == null || devIds.isEmpty()) {
            return;
        }
        List<DeviceBean> deviceBeans = new ArrayList<>();
        for (String devId : devIds) {
            DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
            // Ids without a known device bean are neither tracked nor scanned; an id already
            // tracked is not added twice.
            if (deviceBean == null) {
                continue;
            }
            if (!mDevIds.contains(devId)) mDevIds.add(devId);
            deviceBeans.add(deviceBean);
        }
        mBeaconScanner.startBeaconScan(deviceBeans);
        // Each call schedules another check one interval later.
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_BEACON_ONLINE, CHECK_INTERVAL);
    }

    /**
     * Stop listening to the Bluetooth broadcast of the device
     *
     * @param devIds Device ID list
     */
    public synchronized void stopScanBeacon(List<String> devIds) {
        if (devIds == null || devIds.isEmpty()) {
            return;
        }
        List<DeviceBean> deviceBeans = new ArrayList<>();
        for (String devId : devIds) {
            if (mDevIds.contains(devId)) {
                // The offline report is issued before the id's entry in mDeviceLocalOnlineStatus
                // is removed.
                updateDeviceOnlineStatus(devId, false, true);
                mDevIds.remove(devId);
                mLastOnline.remove(devId);
                mDeviceLocalOnlineStatus.remove(devId);
                DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
                if (deviceBean != null) {
                    deviceBeans.add(deviceBean);
                }
            }
        }
        // The scanner stops the scan itself only once none of its devices remain.
        mBeaconScanner.stopBeaconScan(deviceBeans);
        if (mDevIds.isEmpty()) {
            mHandler.removeMessages(WHAT_CHECK_BEACON_ONLINE);
        }
    }

}
