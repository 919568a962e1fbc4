package com.tuya.sdk.ble.core.manager;

import android.text.TextUtils;
import com.tuya.sdk.ble.core.beacon.TYBeaconDeviceInfo;
import com.tuya.sdk.ble.core.beacon.TYBeaconParser;
import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconRecv;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.blescan.ScanLeBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Devices heard in scans.
 */
public enum DeviceScanCache {
    INSTANCE;

    /**
     * Devices heard in scans and not bound, newest last, one per uuid.
     */
    public final List<BLEScanDevBean> mUnbindDeviceList = new CopyOnWriteArrayList<>();
    /**
     * The identity fragments heard so far of each unbound beacon, by its mac.
     */
    private final Map<String, TYBeaconDeviceInfo> beaconInfos = new ConcurrentHashMap<>();

    public void addNewScanDevBean(BLEScanDevBean bean, List<BLEScanDevBean> list) {
        for (BLEScanDevBean old : list) {
            if (TextUtils.equals(old.devUuId, bean.devUuId)) {
                list.remove(old);
            }
        }
        list.add(bean);
    }

    /**
     * Reads an advertisement heard in a scan: an unbound beacon tells its identity in three
     * fragments (command 1); once all are heard it waits for pairing here.
     */
    public void onDeviceFounded(ScanLeBean scanLeBean) {
        TYBeaconRecv recv = scanLeBean.scanRecord == null ? null : TYBeaconParser.parseScanRecord(scanLeBean.scanRecord);
        if (recv == null || recv.getCmd() != 1) {
            return;
        }
        TYBeaconDeviceInfo info = beaconInfos.get(recv.getMac());
        if (info == null) {
            info = new TYBeaconDeviceInfo();
            beaconInfos.put(recv.getMac(), info);
        }
        info.putBeaconBean(recv);
        if (info.isReady()) {
            addNewScanDevBean(TYBeaconParser.parseBeaconDevice(info.getMac(), scanLeBean.address, scanLeBean.rssi, info), mUnbindDeviceList);
        }
    }

    public BLEScanDevBean get(String uuid) {
        for (BLEScanDevBean bean : mUnbindDeviceList) {
            if (TextUtils.equals(bean.devUuId, uuid)) {
                return bean;
            }
        }
        return null;
    }
}
