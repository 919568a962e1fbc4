/*
 * Keeps firmware-upgrade (OTA) state for one camera device. A lazily created shared instance wraps
 * the SDK's OTA handle for the device. requestOtaInfo fetches upgrade records and caches them in
 * upgradeInfo and upgradeInfoList, and otaListener reacts to upgrade outcomes. Success and failure
 * both reset progress and the cached records, then publish a firmware-upgrade event through
 * CameraNotifier tagged with this manager's identity hash. onDestroy releases the OTA handle and
 * clears the shared instance, so the next getInstance call builds a new manager.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.camera.devicecontrol.bean.CameraUpgradeInfoBean;
import com.tuya.smart.camera.devicecontrol.ota.IIPCOTAManager;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CameraOtaManager implements IIPCOTAManager {


    /**
     * Built from the first record of the latest successful fetch, and reset to null when an
     * upgrade succeeds or fails.
     */
    public CameraUpgradeInfoBean upgradeInfo;
    /**
     * Holds only records whose upgrade status is 1, converted to camera beans; it is created
     * lazily on the first non-empty fetch.
     */
    public List<CameraUpgradeInfoBean> upgradeInfoList;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static CameraOtaManager instance;
    /**
     * Stays null when the constructor returns early, which makes requestOtaInfo do nothing.
     */
    public ITuyaOta tuyaOta;
    public DeviceBean deviceBean;


    /**
     * Last percentage reported through onProgress; set back to 0 once an upgrade ends either way.
     */
    public int progress = 0;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it on the OTA handle.
     */
    public IOtaListener otaListener = new IOtaListener() {
        @Override
        public void onFailure(int otaType, String code, String error) {

            String message = "onFailure: " + otaType + ", code: " + code + ", error: " + error;
            // Clearing the cached records here means getUpgradeInfo returns null and the list
            // stays empty until requestOtaInfo runs again.
            progress = 0;
            upgradeInfo = null;
            if (null != upgradeInfoList) {
                upgradeInfoList.clear();
            }
            if (null != deviceBean) {
                CameraNotifier.notifyFailure(deviceBean.getDevId(), CameraNotifyModel.ACTION.FIRMWARE_UPGRADE,
                        CameraNotifyModel.SUB_ACTION.START, code, error, System.identityHashCode(CameraOtaManager.this));
            }


        }

        @Override
        public void onFailureWithText(int otaType, String code, OTAErrorMessageBean errorMessageBean) {
            String message = "onFailureWithText: " + otaType + ", code: " + code;
        }

        @Override
        public void onProgress(int otaType, int progress) {
            // Qualified with the outer class because the progress parameter shadows the field.
            CameraOtaManager.this.progress = progress;
            String message = " getOTA onProgress " + CameraOtaManager.this.progress + ", type: " + otaType;
        }

        @Override
        public void onStatusChanged(int status, int otaType) {
            String message = "onStatusChanged: " + status + ", otaType: " + otaType;
        }

        @Override
        public void onSuccess(int type) {
            String message = "onSuccess: " + type;
            progress = 0;
            upgradeInfo = null;
            if (null != upgradeInfoList) {
                upgradeInfoList.clear();
            }
            if (null != deviceBean) {
                CameraNotifier.notifyEvent(deviceBean.getDevId(), CameraNotifyModel.ACTION.FIRMWARE_UPGRADE,
                        CameraNotifyModel.SUB_ACTION.OVER, null, System.identityHashCode(CameraOtaManager.this));
            }


        }

        @Override
        public void onTimeout(int type) {
            String message = "onTimeout: " + type;

        }
    };


    /**
     * Only the first call's devId is used; later calls return the existing instance whatever id
     * they pass, until onDestroy clears it.
     */
    public static CameraOtaManager getInstance(String devId) {
        if (instance == null) {
            synchronized (CameraOtaManager.class) {
                if (instance == null) {
                    instance = new CameraOtaManager(devId);
                }
            }
        }
        return instance;
    }

    /**
     * A null devId, or an id the home data cache does not know, leaves both deviceBean and tuyaOta
     * null.
     */
    public CameraOtaManager(String devId) {

        if (devId == null) {
            return;
        }
        deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return;
        }
        tuyaOta = TuyaIPCSdk.getHomeProxy().newOTAInstance(devId);
        tuyaOta.setOtaListener(otaListener);

    }


    /**
     * Copies the display fields into a camera bean and keeps the source bean attached for callers
     * that need the raw record.
     */
    @NotNull
    public final CameraUpgradeInfoBean toCameraUpgradeInfo(UpgradeInfoBean upgradeInfoBean) {
        CameraUpgradeInfoBean cameraUpgradeInfoBean = new CameraUpgradeInfoBean.Builder()
                .lastUpgradeTime(upgradeInfoBean.getLastUpgradeTime())
                .currentVersion(upgradeInfoBean.getCurrentVersion())
                .version(upgradeInfoBean.getVersion())
                .desc(upgradeInfoBean.getDesc())
                .firmwareDeployTime(upgradeInfoBean.getFirmwareDeployTime())
                .build();
        cameraUpgradeInfoBean.setInfoBean(upgradeInfoBean);
        return cameraUpgradeInfoBean;
    }


    @Override
    public void onDestroy() {
        if (null != tuyaOta) {
            tuyaOta.onDestroy();
        }

        // Clearing the static reference lets getInstance create a manager for another device
        // afterwards.
        instance = null;
    }

    @Override
    public CameraUpgradeInfoBean getUpgradeInfo() {
        return upgradeInfo;
    }

    @Nullable
    @Override
    public List<CameraUpgradeInfoBean> getUpgradeInfoList() {
        return upgradeInfoList;
    }

    @Override
    public void requestOtaInfo() {
        // Guards against a manager whose constructor returned early.
        if (null == tuyaOta || null == deviceBean) {
            return;
        }
        tuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onFailure(String s, String s1) {
                String message = "onFailure s " + s + " s1 " + s1;
            }


            @Override
            public void onSuccess(List<UpgradeInfoBean> otaInfoList) {

                // A null list does nothing, and an empty list returns before clearing, so the
                // previously cached list and info stay as they were.
                if (otaInfoList != null) {
                    if (otaInfoList.isEmpty()) {
                        return;
                    }
                    if (null == upgradeInfoList) {
                        upgradeInfoList = new ArrayList<>();
                    }
                    // Cleared on each non-empty result so records from an earlier fetch do not
                    // linger.
                    upgradeInfoList.clear();
                    for (UpgradeInfoBean upgradeInfoBean : otaInfoList) {
                        // Example: records [A with status 0, B with status 1] leave
                        // upgradeInfoList holding only B.
                        if (upgradeInfoBean.getUpgradeStatus() == 1) {
                            upgradeInfoList.add(toCameraUpgradeInfo(upgradeInfoBean));
                        }
                    }

                    // The head of the raw list, not of the filtered list, drives upgradeInfo and
                    // the status event; in the example above that head is A.
                    UpgradeInfoBean upgradeInfoBean = otaInfoList.get(0);
                    if (null == upgradeInfoBean) {
                        return;
                    }
                    // A new bean is built when none is cached or when the head record has status
                    // 1; otherwise the existing bean is kept and only its attached source record
                    // is swapped.
                    if (null == upgradeInfo || upgradeInfoBean.getUpgradeStatus() == 1) {
                        upgradeInfo = new CameraUpgradeInfoBean.Builder()
                                .lastUpgradeTime(upgradeInfoBean.getLastUpgradeTime())
                                .currentVersion(upgradeInfoBean.getCurrentVersion())
                                .version(upgradeInfoBean.getVersion())
                                .desc(upgradeInfoBean.getDesc())
                                .firmwareDeployTime(upgradeInfoBean.getFirmwareDeployTime())
                                .build();
                    }
                    upgradeInfo.setInfoBean(upgradeInfoBean);
                    // Publishes the raw head record as a request-status event for this device.
                    CameraNotifier.notifyEvent(deviceBean.getDevId(), CameraNotifyModel.ACTION.FIRMWARE_UPGRADE,
                            CameraNotifyModel.SUB_ACTION.REQUEST_STATUS, upgradeInfoBean, System.identityHashCode(CameraOtaManager.this));

                }
            }
        });

    }


}
