package com.tuya.sdk.ble.core.open;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.GattCode;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE manager: the home devices paired now join, which devices are reached over BLE, and
 * their firmware upgrades.
 */
public enum TuyaBleManager implements ITuyaBleManager {
    INSTANCE;

    private long homeId;

    /**
     * The home that devices paired now join.
     */
    public void setGId(long homeId) {
        this.homeId = homeId;
    }

    public long getHomeId() {
        return homeId;
    }

    @Override
    public boolean isBleLocalOnline(String devId) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        return controller != null && controller.isPaired();
    }

    /**
     * Each device whose controller this run holds, and that is not logged in now, connects again
     * with the key kept from its pairing.
     */
    @Override
    public void connectBleDevice(List<BleConnectBuilder> builders) {
        for (BleConnectBuilder builder : builders) {
            IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(builder.getDevId());
            if (controller != null && !controller.isPaired()) {
                controller.connect();
            }
        }
    }

    @Override
    public void disconnectBleDevice(String devId) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller != null) {
            controller.disconnectDevice();
        }
    }

    /**
     * The path of the controller's sendDps; a device not logged in now fails with 208.
     */
    @Override
    public void publishDps(String devId, String dps, IResultCallback callback) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller == null || !controller.isPaired()) {
            callback.onError("208", GattCode.getCodeMsg(208));
            return;
        }
        controller.sendDps(devId, dps, callback);
    }

    @Override
    public void readBleRssi(String devId, BleRssiListener listener) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller == null || !controller.isPaired()) {
            listener.onResult(false, 0);
            return;
        }
        controller.requestRssi(listener);
    }

    @Override
    public void uploadCacheDataToServer(String devId) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (controller != null && controller.isPaired()) {
            controller.uploadCache();
        }
    }

    @Override
    public void startBleOta(String uuid, int type, String version, String binPackagePath, OnBleUpgradeListener listener) {
        IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(uuid);
        if (controller == null || !controller.isPaired()) {
            listener.onFail("304", "BLE_NOT_CONNECTED");
            return;
        }
        controller.deviceFirmwareUpgrade(binPackagePath, type, version, listener);
    }

    /**
     * BLE is the one channel near the phone the app has: listed while the device is logged in over it.
     */
    @Override
    public List<DeviceRespBean.CommunicationModuleT> orderLocalCommunicationList(DeviceRespBean devRespBean) {
        List<DeviceRespBean.CommunicationModuleT> list = new ArrayList<>();
        if (isBleLocalOnline(devRespBean.getDevId())) {
            list.add(new DeviceRespBean.CommunicationModuleT(CommunicationEnum.BLE));
        }
        return list;
    }

    @Override
    public void addScanLinkTaskIds(String devIdsJson) {
        List<BleConnectBuilder> builders = new ArrayList<>();
        for (String devId : JSON.parseArray(devIdsJson, String.class)) {
            builders.add(new BleConnectBuilder().setDevId(devId));
        }
        connectBleDevice(builders);
    }
}
