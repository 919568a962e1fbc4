package com.tuya.sdk.ble.core.connect;

import android.os.Handler;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dps a connected BLE device reported.
 */
public class DpsCache {
    private final Handler handler;
    private final Map<Integer, BLEDpBean> dps = new ConcurrentHashMap<>();
    private final BLEBusiness business = new BLEBusiness();
    private String mac;
    private String devId;
    private int netStatus;

    public DpsCache(Handler handler) {
        this.handler = handler;
    }

    public void setDeviceId(String mac, String devId) {
        this.mac = mac;
        this.devId = devId;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    /**
     * The last value of each dp the device reported.
     */
    public BLEDpResponseBean getAllDpBLEDpResponseBean() {
        BLEDpResponseBean bean = new BLEDpResponseBean();
        bean.dpList.addAll(dps.values());
        return bean;
    }

    /**
     * Takes dps a device reported: they become the device's dps, its listeners hear them and,
     * unless the device's own Wi-Fi link reports them (a multi-mode device online on its network),
     * the cloud gets them, with their time (seconds) when the device gave one.
     */
    public void updateDpStatus(int type, int flag, int time, BLEDpResponseBean bean, boolean multiMode) {
        if (bean == null || TextUtils.isEmpty(devId)) {
            return;
        }
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        Map<String, SchemaBean> schemaMap = device == null ? null : device.getSchemaMap();
        JSONObject json = new JSONObject(new LinkedHashMap<String, Object>());
        for (BLEDpBean dp : bean.dpList) {
            dps.put(dp.getId(), dp);
            SchemaBean schema = schemaMap == null ? null : schemaMap.get(String.valueOf(dp.getId()));
            Object value = dp.getType() == 4 ? dp.getDpValueEnum(schema) : dp.getDpValueExceptEnum();
            if (value != null) {
                json.put(String.valueOf(dp.getId()), value);
            }
        }
        if (json.isEmpty()) {
            return;
        }
        if (device != null) {
            if (device.getDps() == null) {
                device.setDps(new LinkedHashMap<String, Object>());
            }
            device.getDps().putAll(json);
        }
        // the controller tells the device's listeners (message 300)
        handler.obtainMessage(300, new Result(json.toJSONString())).sendToTarget();
        if (multiMode && netStatus != 0) {
            return;
        }
        JSONObject batch = new JSONObject();
        batch.put("dpsTime", time != 0 ? time : (int) (System.currentTimeMillis() / 1000));
        batch.put("dps", json);
        business.bleBatchDpsReport(devId, devId, "[" + batch.toJSONString() + "]", new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                L.e("tyble_DpsCache", "dps report " + response.getErrorCode() + " " + response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
            }
        });
    }

    /**
     * Sends the cloud all dps the device reported so far.
     */
    public void uploadCache() {
        if (dps.isEmpty() || TextUtils.isEmpty(devId)) {
            return;
        }
        updateDpStatus(-1, 0, 0, getAllDpBLEDpResponseBean(), false);
    }
}
