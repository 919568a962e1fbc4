package com.tuya.sdk.ble.core.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Devices as the BLE part reads and removes them.
 */
public enum ModuleBusiness {
    INSTANCE;

    private final Map<String, DeviceBean> queried = new ConcurrentHashMap<>();
    private final Map<String, DeviceRespBean> states = new ConcurrentHashMap<>();
    private final Business business = new Business();

    /**
     * The device the home data holds, else as last read from the cloud here (a device just paired
     * that the home data does not hold yet); null for a null or unknown devId.
     */
    public DeviceBean getDeviceBean(String devId) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return device != null || devId == null ? device : queried.get(devId);
    }

    /**
     * The SDK's state of a known device; its dps are the device's own.
     */
    public DeviceRespBean getDeviceRespBean(String devId) {
        DeviceBean device = getDeviceBean(devId);
        if (device == null) {
            return null;
        }
        DeviceRespBean state = states.get(devId);
        if (state == null) {
            state = new DeviceRespBean();
            states.put(devId, state);
        }
        if (device.getDps() == null) {
            device.setDps(new HashMap<String, Object>());
        }
        state.setDps(device.getDps());
        state.setDeviceBizPropBean(device.getDeviceBizPropBean());
        return state;
    }

    /**
     * Reads a device from the cloud; the callback comes on the main looper.
     */
    public void queryDev(String devId, final ITuyaDataCallback<DeviceBean> callback) {
        ApiParams params = new ApiParams("tuya.m.device.get", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        business.asyncRequest(params, DeviceBean.class, new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean bean, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean bean, String apiName) {
                queried.put(bean.getDevId(), bean);
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * Removes a device from the cloud and from what this knows.
     */
    public void removeDevice(final String devId, final IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.device.remove", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        business.asyncRequest(params, Boolean.class, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                queried.remove(devId);
                states.remove(devId);
                callback.onSuccess();
            }
        });
    }
}
