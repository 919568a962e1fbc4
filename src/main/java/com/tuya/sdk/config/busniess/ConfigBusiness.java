package com.tuya.sdk.config.busniess;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.home.sdk.bean.ActiveDmDeviceBean;
import com.tuya.smart.home.sdk.bean.EnvBean;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

/**
 * The cloud calls of pairing: a pairing token for a home, what was bound with a token, binding a
 * device by its uuid, and reading a bound device.
 */
public class ConfigBusiness extends Business {
    private static final String API_TOKEN_CREATE = "tuya.m.device.token.create";
    private static final String API_LIST_BY_TOKEN = "tuya.m.device.list.token";
    private static final String API_BIND = "tuya.m.device.bind";
    private static final String API_DEVICE_GET = "tuya.m.device.get";
    private static final String API_ACTIVE = "tuya.m.device.active";
    private static final String API_ENV = "tuya.m.device.env.get";
    private static final String API_LOCATION_UPDATE = "tuya.m.device.location.update";
    private static final String API_ACTIVE_DM = "tuya.m.device.dm.active";
    private static final String API_ACTIVE_BY_TOKENS = "tuya.m.device.token.active";

    /** Answers {region, token, secret}. */
    public void getActivatorToken(long homeId, ResultListener<JSONObject> listener) {
        ApiParams params = new ApiParams(API_TOKEN_CREATE, "1.0");
        params.putPostData("homeId", homeId);
        params.setGid(homeId);
        params.setSessionRequire(true);
        asyncRequest(params, listener);
    }

    public void getDevsByToken(String token, ResultListener<ConfigDevResp> listener) {
        asyncRequest(devsByTokenParams(token), ConfigDevResp.class, listener);
    }

    /** On the calling thread. */
    public BusinessResult<ConfigDevResp> getDevsByToken2(String token) {
        return syncRequest(devsByTokenParams(token), ConfigDevResp.class);
    }

    private ApiParams devsByTokenParams(String token) {
        ApiParams params = new ApiParams(API_LIST_BY_TOKEN, "1.0");
        params.putPostData("token", token);
        params.setSessionRequire(true);
        return params;
    }

    /** Binds the device to the home; answers the device's id. */
    public void bindDevice(String uuid, long homeId, ResultListener<String> listener) {
        ApiParams params = new ApiParams(API_BIND, "1.0");
        params.putPostData("uuid", uuid);
        params.setGid(homeId);
        params.setSessionRequire(true);
        asyncRequest(params, String.class, listener);
    }

    public void queryDev(String devId, ResultListener<DeviceBean> listener) {
        ApiParams params = new ApiParams(API_DEVICE_GET, "1.0");
        params.putPostData("devId", devId);
        params.setSessionRequire(true);
        asyncRequest(params, DeviceBean.class, listener);
    }

    /** Lets a device that was found and bound start working. */
    public void activateDevice(String devId) {
        ApiParams params = new ApiParams(API_ACTIVE, "1.0");
        params.putPostData("devId", devId);
        params.setSessionRequire(true);
        asyncRequestBoolean(params, null);
    }

    /** Hands the pairing tokens to the devices (gateways) that are to let the new devices in. */
    public void activateByTokens(List<String> tokens, List<String> devIds) {
        ApiParams params = new ApiParams(API_ACTIVE_BY_TOKENS, "1.0");
        params.putPostData("tokens", tokens);
        params.putPostData("devIds", devIds);
        params.setSessionRequire(true);
        asyncRequestBoolean(params, null);
    }

    /** The cloud environment for a device whose Wi-Fi is turned on. */
    public void getEnv(ResultListener<EnvBean> listener) {
        ApiParams params = new ApiParams(API_ENV, "1.0");
        params.setSessionRequire(true);
        asyncRequest(params, EnvBean.class, listener);
    }

    /** Activates a BLE+Wi-Fi device from what it told over BLE (uuid, token, versions, keys). */
    public void activeDmDevice(Map<String, Object> postData, ResultListener<ActiveDmDeviceBean> listener) {
        ApiParams params = new ApiParams(API_ACTIVE_DM, "1.0");
        for (Map.Entry<String, Object> entry : postData.entrySet()) {
            params.putPostData(entry.getKey(), entry.getValue());
        }
        params.setSessionRequire(true);
        asyncRequest(params, ActiveDmDeviceBean.class, listener);
    }

    /** Tells the cloud where a newly bound gateway is: the phone's location. */
    public void gwLocationUpdate(String devId) {
        ApiParams params = new ApiParams(API_LOCATION_UPDATE, "1.0");
        params.putPostData("devId", devId);
        params.putPostData("lat", TuyaBaseSdk.getLatitude());
        params.putPostData("lon", TuyaBaseSdk.getLongitude());
        params.setSessionRequire(true);
        asyncRequestBoolean(params, null);
    }
}
