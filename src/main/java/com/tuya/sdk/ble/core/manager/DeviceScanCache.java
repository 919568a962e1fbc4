package com.tuya.sdk.ble.core.manager;

import android.text.TextUtils;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import java.util.List;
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

    public void addNewScanDevBean(BLEScanDevBean bean) {
        for (BLEScanDevBean old : mUnbindDeviceList) {
            if (TextUtils.equals(old.devUuId, bean.devUuId)) {
                mUnbindDeviceList.remove(old);
            }
        }
        mUnbindDeviceList.add(bean);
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
