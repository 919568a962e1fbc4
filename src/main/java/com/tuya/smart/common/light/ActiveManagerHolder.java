package com.tuya.smart.common.light;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.activator.bluescan.api.OnScanCallback;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The BLE scan of the pairing screens: for each callback a scan request to the SDK's scanner;
 * each device seen that the BLE layer knows as waiting for pairing (DeviceScanCache, not bound) is
 * handed to the callback as a TyDiscoverDeviceData.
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
}
