/*
 * Routes BLE scanning, connection and datapoint work through the registered third-party protocol
 * delegates, behind a single shared instance. The scan methods offer advertisement data to each
 * delegate in list order and convert a matching parse result into the SDK's scan beans, caching
 * unbound devices. newTuyaConnectController asks delegates for a bluetooth flow and wraps it in an
 * InnerThirdProtocolController. It records each controller per delegate in delegateControllerMap,
 * so removeProtocolDelegate can later drop them. updateDps validates datapoint values against the
 * device schema and then, as the update object requests, writes them to the cached device state,
 * sends a local change event and reports them to the cloud.
 */
package com.tuya.sdk.ble.core.third;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.event.BLEEventSender;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.open.TuyaBleConnectorManager;
import com.tuya.sdk.ble.core.utils.ASCUtils;
import com.tuya.sdk.ble.core.utils.DevUtil;
import com.tuya.smart.android.ble.ITuyaThirdProtocolDelegate;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.ITuyaBluetoothFlow;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ThirdBleScanDeviceBuilder;
import com.tuya.smart.android.ble.bean.ThirdDpsUpdate;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdProtocolProxyManager {
    /**
     * Controllers created for each delegate; filled by newTuyaConnectController and emptied one
     * key at a time by removeProtocolDelegate.
     */
    public final ConcurrentHashMap<ITuyaThirdProtocolDelegate, List<IConnectController>> delegateControllerMap = new ConcurrentHashMap<>();
    public static final String TAG = "ThirdProtocolProxyManag";

    /**
     * Holder class: the instance is created when getInstance() first touches InnerHolder, and JVM
     * class initialization makes that creation happen once.
     */
    public static final class InnerHolder {
        public static final ThirdProtocolProxyManager support = new ThirdProtocolProxyManager();
    }

    private ThirdProtocolProxyManager() {}

    public static ThirdProtocolProxyManager getInstance() {
        return InnerHolder.support;
    }

    /**
     * 解析设备 beacon 广播
     */
    public BLEScanDevBean beaconParse2(BluetoothDevice device, String name, String address, int rssi, byte[] scanResponse) {
        // Delegates are tried in list order. A result that reports a bound device does not end the
        // loop, so a later delegate can still claim the advertisement; only an unbound result is
        // cached and returned.
        List<ITuyaThirdProtocolDelegate> delegateList = TuyaThirdProtocolSupport.getInstance().getProtocolDelegateList();
        if (delegateList != null) {
            for (ITuyaThirdProtocolDelegate delegate : delegateList) {
                ThirdBleScanDeviceBuilder builder = delegate.beaconParse(true, device, name, address, rssi, scanResponse);
                if (builder != null) {
                    BLEScanDevBean bean = generateBLEScanDevBean(builder);
                    if (!bean.isBind) {
                        DeviceScanCache.INSTANCE.addNewScanDevBean(bean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                        return bean;
                    }
                }
            }

        }
        return null;
    }


    /**
     * 三方自定义蓝牙协议，注册自定义
     */
    public ScanDeviceBean beaconParse(BluetoothDevice device, String name, String address, int rssi, byte[] advData) {
        // Same search as beaconParse2, but the cached unbound bean is converted to a
        // ScanDeviceBean before it is returned.
        List<ITuyaThirdProtocolDelegate> delegateList = TuyaThirdProtocolSupport.getInstance().getProtocolDelegateList();
        if (delegateList != null) {
            for (ITuyaThirdProtocolDelegate delegate : delegateList) {
                ThirdBleScanDeviceBuilder builder = delegate.beaconParse(true, device, name, address, rssi, advData);
                if (builder != null) {
                    BLEScanDevBean bleScanDevBean = generateBLEScanDevBean(builder);
                    if (!bleScanDevBean.isBind) {
                        DeviceScanCache.INSTANCE.addNewScanDevBean(bleScanDevBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                        return generateScanDeviceBean(bleScanDevBean);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 三方自定义蓝牙协议，注册自定义
     */
    public BLEScanDevBean beaconConnectParse(BluetoothDevice device, String devName, String address, int rssi, byte[] advData) {
        List<ITuyaThirdProtocolDelegate> delegateList = TuyaThirdProtocolSupport.getInstance().getProtocolDelegateList();
        if (delegateList != null) {
            for (ITuyaThirdProtocolDelegate delegate : delegateList) {
                // Here the first flag is false and only a bound result is accepted; nothing is
                // added to the scan cache.
                ThirdBleScanDeviceBuilder builder = delegate.beaconParse(false, device, devName, address, rssi, advData);
                if (builder != null && builder.isBind()) {
                    return generateBLEScanDevBean(builder);

                }
            }

        }
        return null;
    }


    private BLEScanDevBean generateBLEScanDevBean(ThirdBleScanDeviceBuilder builder) {
        BLEScanDevBean devBean = new BLEScanDevBean(builder.getName(), builder.getAddress(), builder.getRssi(), builder.getScanRecord());
        // Apart from the builder's values, the arguments are constants. The product id bytes use
        // the platform default charset, or are null when the product id is empty.
        devBean.setBLEDevBeanInfo(
                builder.isBind(),
                false,
                0,
                1,
                builder.getProductId(),
                TextUtils.isEmpty(builder.getProductId()) ? null : builder.getProductId().getBytes(),
                builder.getUuid(),
                "",
                false,
                false,
                100,
                builder.getProtocolId()
        );
        return devBean;
    }


    private ScanDeviceBean generateScanDeviceBean(BLEScanDevBean devBean) {

        ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
        scanDeviceBean.setId(devBean.devUuId);
        // The name is always empty, and both id and uuid come from devUuId.
        scanDeviceBean.setName("");
        scanDeviceBean.setProviderName(BleConfigType.PROVIDER_SINGLE_BLE.getType());
        scanDeviceBean.setConfigType(BleConfigType.CONFIG_TYPE_SINGLE.getType());
        scanDeviceBean.setDeviceType(devBean.deviceType);
        scanDeviceBean.setUuid(devBean.devUuId);
        scanDeviceBean.setMac(devBean.mac);
        scanDeviceBean.setAddress(devBean.address);

        // The product id is withheld only for a device that is both shared and bound. The flag
        // built next is a three-character binary string parsed in base 2; for example, shared with
        // no product key and with 5G gives "101", which is 5.
        if (!devBean.isShare || !devBean.isBind) {
            scanDeviceBean.setProductId(devBean.productId);
        }
        // flag bits: share, product key, 5G support
        scanDeviceBean.setFlag(
                Integer.parseInt(
                        devBean.isShare ?
                                devBean.isProductKey ? "11" + (devBean.support5G ? "1" : "0") : "10" + (devBean.support5G ? "1" : "0")
                                : devBean.isProductKey ? "01" + (devBean.support5G ? "1" : "0") : "00" + (devBean.support5G ? "1" : "0")
                        , 2));
        scanDeviceBean.setIsbind(devBean.isBind);
        return scanDeviceBean;
    }

    /**
     * synchronized so that the get-then-put of a delegate's list cannot run twice at once. The
     * first delegate that returns a flow wins, and later delegates are not asked.
     */
    public synchronized InnerThirdProtocolController newTuyaConnectController(int productType) {
        List<ITuyaThirdProtocolDelegate> delegateList = TuyaThirdProtocolSupport.getInstance().getProtocolDelegateList();
        if (delegateList != null) {
            for (ITuyaThirdProtocolDelegate delegate : delegateList) {
                ITuyaBluetoothFlow flow = delegate.newTuyaBluetoothFlow(productType);
                if(flow != null){
                    List<IConnectController> controllers = delegateControllerMap.get(delegate);
                    if(controllers == null){
                        controllers = new ArrayList<>();
                        delegateControllerMap.put(delegate, controllers);
                    }
                    InnerThirdProtocolController controller = new InnerThirdProtocolController(flow);
                    controllers.add(controller);
                    return controller;
                }
            }
        }
        return null;
    }

    /**
     * 取消注册
     * @param delegate 代理
     */
    public void removeProtocolDelegate(ITuyaThirdProtocolDelegate delegate){
        if(delegate != null){
            // remove returns null for a delegate that has no controllers, and that null is passed
            // on to the connector manager unchanged.
            List<IConnectController> controllers = delegateControllerMap.remove(delegate);
            TuyaBleConnectorManager.getInstance().removeConnectControllerList(controllers);
        }
    }

    /**
     * 更新dps
     * @param devId 设备id
     * @param thirdDpsUpdate 更新类型
     * @param callback 接口回调
     */
    public void updateDps(String devId, ThirdDpsUpdate thirdDpsUpdate, IResultCallback callback) {
        // Error codes: 205401 for a missing update object or map, 205400 for an unknown device,
        // and 205402 when no valid dp is left. Each error returns before anything is written.
        if(thirdDpsUpdate == null){
            if (callback != null) {
                callback.onError(String.valueOf(205401), "thirdDpsUpdate is empty");
            }
            return;
        }
        Map<String, Object> dpsMap = thirdDpsUpdate.getDpsMap();
        if(dpsMap == null){
            if (callback != null) {
                callback.onError(String.valueOf(205401), "dpsMap is empty");
            }
            return;
        }
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            if (callback != null) {
                callback.onError(String.valueOf(205400), "device not found");
            }
            return;
        }

        // Each dp is checked against its schema entry by DevUtil.checkReceiveCommand; rejected dps
        // are skipped. A raw-type value is read as a hex string and stored in the cloud map as
        // base64 text; for example, "0a0b" becomes the bytes 0x0a 0x0b and then "Cgs=". The local
        // map keeps the original values.
        Map<String, SchemaBean> schemaBeanMap = deviceBean.getSchemaMap();
        Map<String, Object> updateDpsMap = new HashMap<>();
        Map<String, Object> cloudUpdateDpsMap = new HashMap<>();
        for (String str : dpsMap.keySet()) {
            Object dpsValue = dpsMap.get(str);
            SchemaBean schemaBean = schemaBeanMap.get(str);
            boolean isValid = DevUtil.checkReceiveCommand(schemaBean, str, dpsValue);
            if (!isValid) {
                String illegalDps = "updateDps: checkResult is false, dpValue is illegal dpId = [" + str + "],dpValue = [" + dpsValue + "]";
                continue;
            }
            updateDpsMap.put(str, dpsValue);
            if (TextUtils.equals(DataTypeEnum.RAW.getType(), schemaBean.getType())) {
                cloudUpdateDpsMap.put(str, ASCUtils.byteToString(Base64.encodeBase64(HexUtil.hexStringToBytes(String.valueOf(dpsValue)))));
            } else {
                cloudUpdateDpsMap.put(str, dpsValue);
            }
        }

        JSONObject dpsJsonObject = new JSONObject(updateDpsMap);
        String dpsStr = dpsJsonObject.toString();
        // Only the local map is tested, so an update whose every dp failed validation is rejected
        // with 205402.
        if (TextUtils.isEmpty(dpsStr) || TextUtils.equals(dpsStr, "{}")) {
            if (callback != null) {
                callback.onError(String.valueOf(205402), "effective dps is empty");
            }
            return;
        }

        // The cache and local updates run before the cloud report and never trigger the callback.
        // The callback fires once, either from the cloud result or right away when no cloud update
        // is requested.
        if(thirdDpsUpdate.isUpdateDpsToCache()){
            updateDpsToCache(devId, dpsStr, thirdDpsUpdate.getDpsTime());
        }
        if(thirdDpsUpdate.isUpdateDpsToLocal()){
            updateDpsToLocal(devId, dpsStr);
        }
        if(thirdDpsUpdate.isUpdateDpsToCloud()){
            JSONObject cloudJsonObject = new JSONObject(cloudUpdateDpsMap);
            String cloudStr = cloudJsonObject.toJSONString();
            // dpsTime is divided by 1000 and cast to int, so 12345 becomes 12: milliseconds are
            // passed as whole seconds.
            updateDpsToCloud(devId, cloudStr, (int) (thirdDpsUpdate.getDpsTime() / 1000), callback);
        }else{
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * 更新dps到缓存
     * @param devId 设备id
     * @param dpsStr dps值，json
     * @param dpsTime dps更新时间
     */
    private synchronized void updateDpsToCache(String devId, String dpsStr, long dpsTime) {
        String log = "upload2Cache onDpUpdate " + dpsStr + " mDevId  = " + devId + "，dpsTime= " + dpsTime;

        DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(devId);
        if (deviceRespBean == null) {
            return;
        }
        // Parsed back into a LinkedHashMap so that the entries keep their JSON order during the
        // comparison below.
        LinkedHashMap<String, Object> objectLinkedHashMap = JSON.parseObject(dpsStr, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        Map<String, Object> dps = deviceRespBean.getDps();
        Set<Map.Entry<String, Object>> entries = objectLinkedHashMap.entrySet();
        // The whole incoming map is merged as soon as one key is new or holds a different value;
        // if every key already matches, the cached dps are left untouched.
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();

            String oldValue = "oldDps:" + dps.get(key);

            if (dps.get(key) == null) {
                dps.putAll(objectLinkedHashMap);
                break;
            }
            if (dps.get(key) != null && !entry.getValue().equals(dps.get(key))) {
                dps.putAll(objectLinkedHashMap);
                break;
            }
        }
        // A dpsTime of 0 skips timestamps; otherwise every incoming key gets the same time,
        // whether or not its value changed.
        if (dpsTime != 0) {
            Map<String, Long> dpsTimeMap = deviceRespBean.getDpsTime();
            if (dpsTimeMap == null) {
                dpsTimeMap = new HashMap<>();
                deviceRespBean.setDpsTime(dpsTimeMap);
            }
            for (Map.Entry<String, Object> entry : entries) {
                dpsTimeMap.put(entry.getKey(), dpsTime);
            }
        }
    }

    /**
     * 上云
     * @param devId 设备id
     * @param dpsStr dps值，json
     * @param time dps更新时间
     */
    private void updateDpsToCloud(String devId, String dpsStr, int time, IResultCallback callback){

        BLEBusiness bleBusiness = new BLEBusiness();
       // The -1 and false arguments are the same for every report. On failure the callback gets
       // the server's error code and message; on success it gets onSuccess.
       bleBusiness.bleDeviceDpReport(devId, dpsStr, time, -1, false, new Business.ResultListener<Boolean>(){

            @Override
            public void onFailure(BusinessResponse branchResponse, Boolean networkResponse, String unifyResult) {
                String log = "bleDeviceDpReport  onFailure:" + branchResponse.getErrorCode() + "  " + branchResponse.getErrorMsg();
                if (callback != null) {
                    callback.onError(branchResponse.getErrorCode(), branchResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse branchResponse, Boolean networkResponse, String unifyResult) {
                String log = "bleDeviceDpReport  onSuccess " + networkResponse;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void updateDpsToLocal(String devId, String dpsStr) {
        // The event is sent only for a non-empty string other than "{}", which updateDps has
        // already ensured.
        if (!TextUtils.isEmpty(dpsStr) && !TextUtils.equals(dpsStr, "{}")) {
            BLEEventSender.bleDpsChangedSent(devId, dpsStr);
        }
    }
}
