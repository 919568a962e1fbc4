/*
 * Runs two device discoveries, a Bluetooth scan through ActiveManagerHolder and a Lightning search
 * through ITyLightningSearchManager, and merges their hits into discoveredDevices, deduplicated by
 * uuid through discoverCache. Each new hit is reported to an IResponse so the caller can react,
 * and openDiscoverPage hands the collected list to TyDeviceDiscoverActivity. processScanResults
 * classifies what was found, stops each scan type that found devices and marks a pending refresh
 * for any that found none; restartScan then relaunches only the empty ones. Flags kept on the
 * shared singleton (responseSent, discoverLaunched, discoverStarted, pendingDiscoverRefresh)
 * decide whether the discover page opens again.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.tuya.smart.activator.auto.ui.discover.activity.TyDeviceDiscoverActivity;
import com.tuya.smart.activator.bluescan.api.OnScanCallback;
import com.tuya.smart.activator.bluescan.api.TyBeaconService;
import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.activator.config.api.IResponse;
import com.tuya.smart.activator.core.api.ITyLightningSearchManager;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.callback.IDataResponse;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightningScanner {

    /**
     * True while a Bluetooth scan started here runs; stopBlueScan checks it, so repeated stops do
     * nothing.
     */
    public boolean blueScanning;
    public boolean lightningScanning; // Lightning扫描状态标志
    /**
     * Set by startBlueScan and notified by scanCallback on every Bluetooth result.
     */
    public IResponse responseCallback;
    public boolean responseSent; // 是否通过onScanResponse启动扫描
    /**
     * Set by the first page opening outside the onScanResponse path; after that, openDiscoverPage
     * reopens only when pendingDiscoverRefresh is set.
     */
    public boolean discoverLaunched;
    public boolean discoverStarted; // 控制responseSent时TyDeviceDiscoverActivity.startDiscoverAction只调用一次
    public TyBeaconService beaconService;
    public ITyLightningSearchManager lightningManager;
    public static volatile LightningScanner instance;
    public boolean hasBleDevices = false; // 是否发现BLE类设备
    public boolean hasLightningDevices = false; // 是否发现Lightning设备
    public boolean pendingDiscoverRefresh; // 是否需要再次打开Discover界面
    /**
     * 120 seconds serves as both timeout and duration of the Lightning search, and becomes 120000
     * ms for the Bluetooth scan.
     */
    public static final Long SCAN_TIMEOUT_SECONDS = 120L;
    public static final Long SCAN_DURATION = SCAN_TIMEOUT_SECONDS;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls share one instance.
     */
    public static LightningScanner getInstance() {
        if (instance == null) {
            synchronized (LightningScanner.class) {
                if (instance == null) {
                    instance = new LightningScanner();
                }
            }
        }
        return instance;
    }

    public void stopLightningScan() {
        // The flag is cleared before stopSearch; with no manager yet, only the flag is cleared.
        if (lightningScanning) {
            lightningScanning = false;
            if (lightningManager != null) {
                lightningManager.stopSearch();
            }
        }
    }

    public void stopBlueScan() {
        if (blueScanning) {
            blueScanning = false;
            // Passes the same scanCallback object that startBlueScan registered.
            ActiveManagerHolder.getInstance().stopScan(scanCallback);
        }
    }

    public void stopAllScans() {
        // 停止所有扫描并清空已发现的设备
        stopBlueScan();
        stopLightningScan();
        // Also empties the uuid cache, so devices seen earlier count as new in later scans.
        clearDiscovered();
    }

    /**
     * Restarts only the Bluetooth scan; responseSent makes processScanResults stop it without
     * classifying, and lets openDiscoverPage open once per response through discoverStarted.
     */
    public void onScanResponse(IResponse response) {
        stopAllScans();
        responseSent = true;
        discoverStarted = false;
        startBlueScan(response);
    }

    // 开始 Lightning 设备扫描
    @SuppressLint("JavaChineseString")
    public void startLightningScan(IResponse response) {
        // Ids come from the relation service's search list, or its fallback list when that is
        // empty; with both empty no search starts and lightningScanning stays false.
        List<String> searchIds = new ArrayList<String>();
        List<String> relationList = ActivatorRelationHolder.INSTANCE
                .getRelationService()
                .getSearchIds();

        if (!relationList.isEmpty()) {
            searchIds.addAll(relationList);
        } else {
            // 没有搜索id时使用备用列表
            List<String> ssidList = ActivatorRelationHolder.INSTANCE
                    .getRelationService()
                    .getFallbackSearchIds();

            if (!ssidList.isEmpty()) {
                searchIds.addAll(ssidList);
            }
        }

        if (!searchIds.isEmpty()) {
            lightningScanning = true;

            // Fetched lazily and kept for later stop and cancel calls.
            if (lightningManager == null) {
                lightningManager = TyDeviceActivator.INSTANCE.getLightningSearchManager();
            }

            lightningManager.startNewSearch(searchIds, SCAN_TIMEOUT_SECONDS, SCAN_DURATION, new IDataResponse<TyDiscoverDeviceData>() {
                @Override
                public void onResponse(TyDiscoverDeviceData discoverDeviceData) {
                    String responseMessage = "Lightning onResponse: " + discoverDeviceData.toString();

                    if (discoverDeviceData == null) {
                        return;
                    }

                    // 校验是否是家庭中的设备
                    if (!isHomeDevice(discoverDeviceData.getServiceId())) {
                        // A hit whose service id is not a home device ends the whole Lightning
                        // search and cancels that hit, so nothing more is collected from this
                        // search.
                        stopLightningScan();
                        List<TyDiscoverDeviceData> datas = new ArrayList<TyDiscoverDeviceData>();
                        datas.add(discoverDeviceData);
                        lightningManager.cancelDiscoveredSearch(datas);
                        return;
                    }

                    // A known uuid adds and reports nothing; it is only tracked as repeated when a
                    // listed device has the same non-empty uuid.
                    if (discoverCache.containsKey(discoverDeviceData.getUuid())) {
                        // 已缓存的设备，在列表中查找对应项
                        for (TyDiscoverDeviceData discoveredDevice : discoveredDevices) {
                            if (discoverDeviceData.getUuid() != null &&
                                    !discoverDeviceData.getUuid().isEmpty() &&
                                    discoverDeviceData.getUuid().equals(discoveredDevice.getUuid())) {
                                DiscoverTracker.trackRepeated(discoverDeviceData);
                                break;
                            }
                        }
                        return;
                    }

                    // 添加到缓存
                    discoverCache.put(discoverDeviceData.getUuid(), discoverDeviceData.getUuid());
                    discoveredDevices.add(discoverDeviceData);

                    // Notifies the response passed to startLightningScan, not responseCallback.
                    if (response != null) {
                        response.onResponse();
                    }

                    DiscoverTracker.trackDiscovered(discoverDeviceData);
                }
            });
        }

    }

    /**
     * Restarts only scan types that found nothing in the last processScanResults, e.g.
     * hasBleDevices true and hasLightningDevices false restarts only the Lightning search; both
     * flags are then reset for the next cycle.
     */
    public void restartScan(IResponse response) {
        responseSent = false;
        stopAllScans();
        if (!hasBleDevices) {
            startBlueScan(response);
        }
        if (!hasLightningDevices) {
            startLightningScan(response);
        }
        hasBleDevices = false;
        hasLightningDevices = false;
    }


    /**
     * A device with a uuid is listed once per uuid, one with only an id is listed without
     * deduplication, and one with neither is not listed; responseCallback and tracking still run
     * for every result, repeats included.
     */
    public OnScanCallback scanCallback = new OnScanCallback() {
        @Override
        public void onScanResult(TyDiscoverDeviceData deviceData) {
            if (!TextUtils.isEmpty(deviceData.getUuid())) {
                if (!discoverCache.containsKey(deviceData.getUuid())) {
                    discoverCache.put(deviceData.getUuid(), deviceData.getUuid());
                    discoveredDevices.add(deviceData);
                } else {
                    DiscoverTracker.trackRepeated(deviceData);
                }
            } else if (!TextUtils.isEmpty(deviceData.getId())) {
                discoveredDevices.add(deviceData);
            }

            if (deviceData != null) {
                if (responseCallback != null) {
                    responseCallback.onResponse();
                }
                DiscoverTracker.trackDiscovered(deviceData);
            }
        }
    };

    // 启动 蓝牙扫描
    public void startBlueScan(IResponse response) {
        // Needs Bluetooth on, location service on and fine location permission; otherwise nothing
        // starts, blueScanning stays false and responseCallback keeps its old value.
        if (SessionUtils.isBluetoothOn() &&
                SessionUtils.isLocationServiceOn() &&
                PermissionUtils2.hasPermission("android.permission.ACCESS_FINE_LOCATION", TuyaSdk.getApplication())
        ) {
            responseCallback = response;  // 保存响应者，扫描到设备时回调
            blueScanning = true;
            ActiveManagerHolder.getInstance().startScan(SCAN_TIMEOUT_SECONDS * 1000L, scanCallback);
        }
    }

    public synchronized void processScanResults() {
        // The beacon scan stops even when nothing was found.
        stopBeacon();

        if (discoveredDevices.isEmpty()) {
            return;
        }

        // In the onScanResponse flow only the Bluetooth scan stops and the flag is consumed; the
        // list is kept for openDiscoverPage.
        if (responseSent) {
            stopBlueScan();
            responseSent = false;
            return;
        }

        List<TyDiscoverDeviceData> lightningDatas = new ArrayList<>();

        for (TyDiscoverDeviceData device : discoveredDevices) {
            TyDeviceBlueActiveTypeEnum type = device.getLocalDeviceType();

            // Any of these active types counts as a Bluetooth-class hit; one device can count for
            // both kinds.
            if (type == TyDeviceBlueActiveTypeEnum.SINGLE_BLE ||
                    type == TyDeviceBlueActiveTypeEnum.BLE_WIFI ||
                    type == TyDeviceBlueActiveTypeEnum.MESH_GW ||
                    type == TyDeviceBlueActiveTypeEnum.MESH_SUB ||
                    type == TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB ||
                    type == TyDeviceBlueActiveTypeEnum.SIGMESH_SUB ||
                    type == TyDeviceBlueActiveTypeEnum.BLE_CAT1) {
                hasBleDevices = true;
            }

            if (device.supportLightning()) {
                hasLightningDevices = true;
                lightningDatas.add(device);
            }
        }

        // A scan type with no hits sets pendingDiscoverRefresh so the page can reopen later; the
        // has-flags stay set for restartScan.
        if (hasBleDevices) {
            stopBlueScan();
        } else {
            pendingDiscoverRefresh = true;
        }

        if (hasLightningDevices) {
            stopLightningScan();
        } else {
            pendingDiscoverRefresh = true;
        }

        // Found Lightning devices are cancelled in the search manager before the list is emptied.
        if (lightningManager != null && !lightningDatas.isEmpty()) {
            lightningManager.cancelDiscoveredSearch(lightningDatas);
        }

        // After this the list is empty, so openDiscoverPage shows these devices only if called
        // first.
        clearDiscovered();
    }

    public final void stopBeacon() {
        if (beaconService == null) {
            return;
        }
        // 停止 beacon 扫描
        beaconService.stopScan();
    }

    // 检查是否是家庭设备
    public final boolean isHomeDevice(String serviceId) {
        // TextUtils.equals treats two nulls as equal, so a null serviceId matches only a device
        // whose id is null.
        List<DeviceBean> sceneDeviceBeans = ActivatorRelationHolder
                .INSTANCE.getRelationService().getDeviceList();

        for (DeviceBean bean : sceneDeviceBeans) {
            if (TextUtils.equals(serviceId, bean.getDevId())) {
                return true;
            }
        }
        // 停止扫描 Lightning 设备
        stopLightningScan();
        return false;
    }

    // 打开Discover界面
    public void openDiscoverPage(Activity activity) {
        // Nothing opens with an empty list or without an activity.
        if (discoveredDevices.isEmpty() || activity == null) {
            return;
        }

        // In the onScanResponse flow the page opens once per response; otherwise the first call
        // opens it, and later calls reopen only while pendingDiscoverRefresh is set, consuming it.
        if (responseSent) {
            if (!discoverStarted) {
                discoverStarted = true;
                TyDeviceDiscoverActivity.startDiscoverAction(activity, discoveredDevices);
            }
        } else if (!discoverLaunched) {
            discoverLaunched = true;
            TyDeviceDiscoverActivity.startDiscoverAction(activity, discoveredDevices);
        } else if (pendingDiscoverRefresh) {
            pendingDiscoverRefresh = false;
            TyDeviceDiscoverActivity.startDiscoverAction(activity, discoveredDevices);
        }
    }

    // 请求再次打开Discover界面
    public synchronized void requestRefresh() {
        // An empty list leaves the refresh flag unchanged.
        if (discoveredDevices.isEmpty()) {
            return;
        }
        // With the flag set, the next openDiscoverPage call after new hits reopens the page.
        pendingDiscoverRefresh = true;
        clearDiscovered();
    }

    // 发现的设备列表
    public List<TyDiscoverDeviceData> discoveredDevices = new ArrayList<>();

    // 已发现设备的uuid缓存
    public Map<String, String> discoverCache = new HashMap<>();

    public final synchronized void clearDiscovered() {
        discoveredDevices.clear();
        discoverCache.clear(); // 重置缓存，允许重新添加
    }
}
