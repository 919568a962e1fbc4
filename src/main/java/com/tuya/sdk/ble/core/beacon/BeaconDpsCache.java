/*
 * Turns one decoded beacon data point into its typed value and spreads it to three places: the
 * device's cached dps map, an optional event on the SDK event bus for panels, and a cloud report
 * through BeaconBusiness. updateDpStatus is the entry point. It looks up the device and the schema
 * for the dp id, converts the raw bytes by dp type, checks the value against the schema, and only
 * then calls upload2Cache, updateDpsToPanel and updateDpsToCloud. Results are written into the
 * shared DeviceBean and DeviceRespBean objects held by ModuleBusiness.
 */
package com.tuya.sdk.ble.core.beacon;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.analysis.BleAnalysisLogUtil;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.business.BeaconBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.utils.ASCUtils;
import com.tuya.sdk.ble.core.utils.BLEDataConvert;
import com.tuya.sdk.ble.core.utils.DevUtil;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.DeviceDpsUpdateEventModel;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BeaconDpsCache {
    public static final String TAG = "tyble_BeaconDpsCache";
    public BeaconBusiness beaconBusiness;

    public BeaconDpsCache(BeaconBusiness beaconBusiness) {
        this.beaconBusiness = beaconBusiness;
    }

    /**
     * Posts a type-6 DeviceDpsUpdateEventModel carrying the dps JSON on the SDK event bus.
     */
    private void beaconDpsChangedSent(String str, String str2) {
        DeviceDpsUpdateEventModel deviceDpsUpdateEventModel = new DeviceDpsUpdateEventModel();
        deviceDpsUpdateEventModel.setType(6);
        deviceDpsUpdateEventModel.setDevId(str);
        deviceDpsUpdateEventModel.setDps(str2);
        TuyaSmartSdk.getEventBus().post(deviceDpsUpdateEventModel);
    }

    /**
     * Sends the dps JSON with the report time j and the extra int to the cloud asynchronously;
     * both callbacks only produce log text, so a failed report is not retried.
     */
    private void updateDpsToCloud(String str, long j, int i, String str2) {
        this.beaconBusiness.beaconDeviceDpReport(str, str2, i, j, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bool, String str) {
                StringBuilder sb = new StringBuilder();
                sb.append("bleDeviceDpReport  onFailure:");
                sb.append(businessResponse.getErrorCode());
                sb.append("  ");
                sb.append(businessResponse.getErrorMsg());
                BeaconDpsCache.this.saveConfigLog("[dps]upload to server:error = " + businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bool, String str) {
                StringBuilder sb = new StringBuilder();
                sb.append("bleDeviceDpReport  onSuccess ");
                sb.append(bool);
                BeaconDpsCache.this.saveConfigLog("[dps]upload to server:" + bool);
            }
        });
    }

    /**
     * Merges the parsed dps JSON into the device's cached dps map and, when i is non-zero, stamps
     * each of those dp ids in dpsTime with i seconds converted to milliseconds (i = 5 gives 5000).
     * updateDpStatus always passes 0, so it never stamps times. Nothing happens if the device is
     * not cached.
     */
    private void upload2Cache(String str, String str2, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("uploadToServer onDpUpdate ");
        sb.append(str2);
        sb.append(" mDevId  = ");
        sb.append(str);
        sb.append("，dpsTime= ");
        sb.append(i);
        String sb2 = sb.toString();
        BleAnalysisLogUtil.dpsEventRecord(str, str2, false);
        LinkedHashMap<String, Object> linkedHashMap = JSON.parseObject(str2, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(str);
        if (deviceBean != null) {
            Map dps = deviceBean.getDps();
            Iterator it = linkedHashMap.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry entry = (Map.Entry) it.next();
                String str3 = (String) entry.getKey();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("oldDps:");
                sb3.append(dps.get(str3));
                sb3.toString();
                // If any incoming key is missing from the cache or has a different value, all
                // incoming entries are copied at once and the scan stops; if every value already
                // matches, the map is left untouched.
                if (dps.get(str3) == null || (dps.get(str3) != null && !entry.getValue().equals(dps.get(str3)))) {
                    dps.putAll(linkedHashMap);
                    break;
                }
            }
            if (i != 0) {
                DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(str);
                if (deviceRespBean == null) {
                    return;
                }
                Map dpsTime = deviceRespBean.getDpsTime();
                // Creates and attaches the time map on first use, so later calls find it on the
                // same bean.
                if (dpsTime == null) {
                    dpsTime = new HashMap();
                    deviceRespBean.setDpsTime(dpsTime);
                }
                for (Map.Entry key : linkedHashMap.entrySet()) {
                    dpsTime.put((String) key.getKey(), Long.valueOf(((long) i) * 1000));
                }
            }
        }
    }

    /**
     * Resolves an enum dp (type 4): the raw bytes decode to an int that indexes the schema's enum
     * range. With range [low, mid, high], bytes decoding to 1 give "mid", and 3 or a negative
     * value give null. Any other type, or a schema that is missing or not enum, also gives null.
     */
    public Object getDpValueEnum(int i, byte[] bArr, SchemaBean schemaBean) {
        if (i != 4 || schemaBean == null || !schemaBean.getSchemaType().equals("enum")) {
            return null;
        }
        EnumSchemaExBean enumSchemaExBean = JSON.parseObject(schemaBean.getProperty(), EnumSchemaExBean.class);
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(enumSchemaExBean.getRange());
        int byteArray2Int = BLEDataConvert.byteArray2Int(bArr);
        if (byteArray2Int < 0 || byteArray2Int >= arrayList.size()) {
            return null;
        }
        return arrayList.get(byteArray2Int);
    }

    /**
     * Converts by dp type: 0 gives a hex string, 1 gives true for any non-zero int, 2 and 5 give
     * an Integer, and 3 gives a string. Every other type, including enum type 4, gives null.
     */
    public Object getDpValueExceptEnum(int i, byte[] bArr) {
        if (i == 0) {
            return HexUtil.bytesToHexString(bArr);
        }
        if (i == 1) {
            return Boolean.valueOf(BLEDataConvert.byteArray2Int(bArr) != 0);
        }
        if (i == 2) {
            return Integer.valueOf(BLEDataConvert.byteArray2Int(bArr));
        }
        if (i == 3) {
            return ASCUtils.byteToString(bArr);
        }
        if (i == 5) {
            return Integer.valueOf(BLEDataConvert.byteArray2Int(bArr));
        }
        return null;
    }

    /**
     * The flag z decides whether panels are notified; j is only forwarded to the cloud report.
     * Each early return leaves the cache, panels and cloud untouched.
     */
    public void updateDpStatus(String str, BLEDpBean bLEDpBean, long j, boolean z) {
        if (bLEDpBean == null) {
            saveConfigLog("updateDpStatus: dpResponseBean is null");
            return;
        }
        if (TextUtils.isEmpty(str)) {
            saveConfigLog("updateDpStatus: getVirtualDevId is null");
            return;
        }
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(str);
        if (deviceBean == null) {
            saveConfigLog("updateDpStatus: deviceBean get is null");
            return;
        }
        Map schemaMap = deviceBean.getSchemaMap();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        // Schema entries are keyed by the dp id as a decimal string, so the same string form is
        // used for every map key below.
        SchemaBean schemaBean = (SchemaBean) schemaMap.get(String.valueOf(bLEDpBean.getId()));
        if (schemaBean == null) {
            saveConfigLog("updateDpStatus: checkResult is false, dpId not contain: schemaBean is null");
            return;
        }
        // Type 4 is resolved against the schema's enum range; every other type is decoded from the
        // bytes alone.
        Object dpValueEnum = bLEDpBean.getType() == 4 ? bLEDpBean.getDpValueEnum(schemaBean) : bLEDpBean.getDpValueExceptEnum();
        // A value rejected by the schema check stops everything and is only logged.
        if (DevUtil.checkReceiveCommand(schemaBean, String.valueOf(bLEDpBean.getId()), dpValueEnum)) {
            if (dpValueEnum != null) {
                hashMap.put(String.valueOf(bLEDpBean.getId()), dpValueEnum);
                hashMap2.put(String.valueOf(bLEDpBean.getId()), dpValueEnum);
            }
            // For raw type 0, the cloud copy replaces the hex string with a Base64 encoding of the
            // original bytes, while the cache and panels keep the hex form.
            if (bLEDpBean.getType() == 0) {
                hashMap2.put(String.valueOf(bLEDpBean.getId()), ASCUtils.byteToString(Base64.encodeBase64(bLEDpBean.getData())));
            }
            String jSONObject = new JSONObject((Map<String, Object>) hashMap).toString();
            StringBuilder sb = new StringBuilder();
            sb.append("jsonString:");
            sb.append(jSONObject);
            sb.toString();
            // A null value leaves the map empty, and the resulting "{}" is skipped, so nothing is
            // cached, posted or reported.
            if (!TextUtils.isEmpty(jSONObject) && !TextUtils.equals(jSONObject, "{}")) {
                upload2Cache(str, jSONObject, 0);
                if (z) {
                    updateDpsToPanel(str, jSONObject);
                }
                updateDpsToCloud(str, j, 0, new JSONObject((Map<String, Object>) hashMap2).toJSONString());
            }
            return;
        }
        saveConfigLog("updateDpStatus: checkResult is false, dpValue is illegal dpId = [" + bLEDpBean.getId() + "],dpValue = [" + dpValueEnum + "]");
    }

    /**
     * Posts nothing for empty dps JSON or "{}".
     */
    public void updateDpsToPanel(String str, String str2) {
        if (!TextUtils.isEmpty(str2) && !TextUtils.equals(str2, "{}")) {
            beaconDpsChangedSent(str, str2);
        }
    }

    private void saveConfigLog(String str) {
    }
}
