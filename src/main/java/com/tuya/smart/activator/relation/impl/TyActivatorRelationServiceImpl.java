/*
 * Answers pairing's questions about the current home, reading the home id from HomeIdHelper afresh
 * on each call, so every method follows a home switch. The token and device binding go to one
 * ConfigBusiness, and the device lists come from the SDK's data cache. queryDevices first fetches
 * the home detail from the cloud, then checks that cache. The mesh calls answer with an empty list
 * or an error.
 */
package com.tuya.smart.activator.relation.impl;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.smart.activator.relation.api.TyActivatorRelationService;
import com.tuya.smart.activator.relation.api.callback.IDataCallBack;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.HomeIdHelper;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairing's view of the current home (HomeIdHelper): the pairing token from the cloud (region,
 * token and secret in one text), the home's devices from the SDK's data, and the cloud's binding
 * and reading of devices.
 */
public class TyActivatorRelationServiceImpl extends TyActivatorRelationService {
    /**
     * The device category that getGatewayRouterDevIds counts as a gateway; other categories are
     * left out.
     */
    private static final String GATEWAY_CATEGORY = "wg2";

    private final ConfigBusiness business = new ConfigBusiness();

    @Override
    public long getHomeId() {
        return HomeIdHelper.getCurrentHomeId();
    }

    @Override
    public void getToken(final IDataCallBack<String> callback) {
        business.getActivatorToken(getHomeId(), new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                // The three parts are joined with no separator;
                // TyDeviceActiveServiceImpl.pollResult later takes characters 2 to 9 as the cloud
                // token.
                callback.onSuccess(result.getString("region") + result.getString("token") + result.getString("secret"));
            }
        });
    }

    @Override
    public List<DeviceBean> getDeviceList() {
        List<DeviceBean> devices = TuyaHomeSdk.getDataInstance().getHomeDeviceList(getHomeId());
        // Callers get an empty list when the SDK has none for the home, never null.
        return devices == null ? new ArrayList<DeviceBean>() : devices;
    }

    /** The home's online Wi-Fi devices: they let a new device in without the Wi-Fi password. */
    @Override
    public List<String> getFreePassDevIds() {
        List<String> ids = new ArrayList<>();
        // Ids keep the order of getDeviceList; an offline device, or one whose protocol is not
        // exactly "wifi", is skipped.
        for (DeviceBean device : getDeviceList()) {
            if (device.getIsOnline() && "wifi".equals(device.getProtocol())) {
                ids.add(device.getDevId());
            }
        }
        return ids;
    }

    /** The home's online gateways. */
    @Override
    public List<String> getGatewayRouterDevIds() {
        List<String> ids = new ArrayList<>();
        for (DeviceBean device : getDeviceList()) {
            if (device.getIsOnline() && GATEWAY_CATEGORY.equals(device.getCategory())) {
                ids.add(device.getDevId());
            }
        }
        return ids;
    }

    @Override
    public void queryDevices(final List<String> devIds, final IResultCallback callback) {
        // The check below runs only after getHomeDetail answers; a failure there goes to the
        // callback unchanged.
        TuyaHomeSdk.newHomeInstance(getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                // The first id missing from the data cache ends the check with DEVICE_NOT_EXIST,
                // so onSuccess comes only when every id is found; an empty id list succeeds at
                // once.
                for (String devId : devIds) {
                    if (TuyaHomeSdk.getDataInstance().getDeviceBean(devId) == null) {
                        callback.onError("DEVICE_NOT_EXIST", "no device " + devId + " in the home");
                        return;
                    }
                }
                callback.onSuccess();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void bindDevice(String uuid, String deviceId, Business.ResultListener<String> listener) {
        // Binds the uuid to the home that is current at call time; the listener gets the cloud's
        // answer.
        business.bindDevice(uuid, getHomeId(), listener);
    }

    @Override
    public List<BlueMeshBean> getBlueMeshBeans() {
        // A new empty list on each call: this implementation reports no mesh.
        return new ArrayList<>();
    }

    @Override
    public void requestBlueMeshBean(IDataCallBack<BlueMeshBean> callback) {
        // Answers at once, on the caller's thread, with MESH_NOT_EXIST.
        callback.onError("MESH_NOT_EXIST", "the home has no mesh");
    }
}
