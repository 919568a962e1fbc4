package com.tuya.smart.common.light;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.connect.TuyaUUIDs;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.sdk.sigmesh.bean.ScanRecord;
import com.tuya.smart.activator.bluescan.api.OnScanCallback;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE scan of the pairing screens: for each callback a scan request to the SDK's scanner;
 * what a device tells in its advertisement goes to the BLE layer's DeviceScanCache, and each device
 * seen that it knows as waiting for pairing (not bound) is handed to the callback as a
 * TyDiscoverDeviceData.
 */
public class ActiveManagerHolder {
    private static final ActiveManagerHolder INSTANCE = new ActiveManagerHolder();

    private final Map<OnScanCallback, ScanRequest> requests = new HashMap<>();

    public static ActiveManagerHolder getInstance() {
        return INSTANCE;
    }

    public void startScan(long timeoutMs, final OnScanCallback callback) {
        stopScan(callback);
        ScanRequest request = new ScanRequest.Builder()
                .setType(FilterTypeEnum.ADD)
                .setDuration(timeoutMs)
                .setTag("activator")
                .setResponse(new LeScanResponse() {
                    @Override
                    public void onScanStart() {
                    }

                    @Override
                    public void onScanStop() {
                    }

                    @Override
                    public void onScanCancel() {
                    }

                    @Override
                    public void onDeviceFounded(ScanLeBean scanLeBean) {
                        BLEScanDevBean advertised = pairingAdvertisement(scanLeBean);
                        if (advertised != null) {
                            DeviceScanCache.INSTANCE.addNewScanDevBean(advertised, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                        }
                        for (BLEScanDevBean waiting : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
                            if (!waiting.isBind && scanLeBean.address.equals(waiting.address)) {
                                ScanDeviceBean device = new ScanDeviceBean();
                                device.setAddress(waiting.address);
                                device.setUuid(waiting.devUuId);
                                device.setMac(waiting.mac);
                                device.setProductId(waiting.productId);
                                device.setDeviceType(waiting.deviceType);
                                device.setFlag(waiting.flag);
                                callback.onScanResult(new TyDiscoverDeviceData(device, waiting.name, null));
                            }
                        }
                    }
                })
                .build();
        requests.put(callback, request);
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(request);
    }

    public void stopScan(OnScanCallback callback) {
        ScanRequest request = requests.remove(callback);
        if (request != null) {
            TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(request);
        }
    }

    /**
     * What a BLE device tells in its advertisement: service data under the 16-bit UUID of the GATT
     * service it takes frames on (protocol v4 or v2), holding a flags byte (bit 0: bound), its
     * device type (two bytes, high first), the product id's length and ASCII bytes, then its uuid
     * in ASCII. Null for any other advertisement.
     */
    private static BLEScanDevBean pairingAdvertisement(ScanLeBean scan) {
        ScanRecord record = ScanRecord.parseFromBytes(scan.scanRecord);
        if (record == null) {
            return null;
        }
        int version = 4;
        byte[] data = record.getServiceData(shortUuid(TuyaUUIDs.TUYA_V4_WRITE_SERVICE));
        if (data == null) {
            version = 2;
            data = record.getServiceData(shortUuid(TuyaUUIDs.TUYA_WRITE_SERVICE));
        }
        if (data == null || data.length < 4 || data.length < 4 + (data[3] & 0xff)) {
            return null;
        }
        int pidLength = data[3] & 0xff;
        BLEScanDevBean bean = new BLEScanDevBean(scan.name, scan.address, scan.rssi, scan.scanRecord);
        bean.isBind = (data[0] & 1) != 0;
        bean.protocolVersion = version;
        bean.deviceType = ByteUtil.byte2ToInt(data, 1);
        bean.productId = new String(data, 4, pidLength, StandardCharsets.US_ASCII);
        bean.devUuId = new String(data, 4 + pidLength, data.length - 4 - pidLength, StandardCharsets.US_ASCII);
        bean.mac = scan.address;
        return bean;
    }

    private static int shortUuid(UUID uuid) {
        return (int) (uuid.getMostSignificantBits() >>> 32) & 0xffff;
    }
}
