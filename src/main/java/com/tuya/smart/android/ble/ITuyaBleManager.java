package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * The BLE manager of the SDK (TyActivatorDeviceCoreKit.bleManager).
 */
public interface ITuyaBleManager {
    /**
     * Whether the device is connected over BLE now.
     */
    boolean isBleLocalOnline(String devId);

    /**
     * Connects the bound devices again over BLE.
     */
    void connectBleDevice(List<BleConnectBuilder> builders);

    /**
     * Drops the BLE link to the device, if there is one.
     */
    void disconnectBleDevice(String devId);

    /**
     * Sends dps to the device over BLE; the callback fails when it is not connected.
     */
    void publishDps(String devId, String dps, IResultCallback callback);

    /**
     * Reads the signal strength of the connected device; the listener gets false when it is not connected.
     */
    void readBleRssi(String devId, BleRssiListener listener);

    /**
     * Sends the cloud what the connected device reported while the network was away.
     */
    void uploadCacheDataToServer(String devId);

    /**
     * Upgrades the connected device with the firmware file (type 0 the module, 1 the MCU).
     */
    void startBleOta(String uuid, int type, String version, String binPackagePath, OnBleUpgradeListener listener);

    /**
     * The channels near the phone that reach the device now, the best first.
     */
    List<DeviceRespBean.CommunicationModuleT> orderLocalCommunicationList(DeviceRespBean devRespBean);

    /**
     * Connects over BLE to the devices of the JSON array of devIds as they are found.
     */
    void addScanLinkTaskIds(String devIdsJson);
}
