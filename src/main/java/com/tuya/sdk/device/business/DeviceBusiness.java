/*
 * Each of the four calls builds an ApiParams with its API name and version "1.0", asks for a
 * session, posts devId and sends it asynchronously. queryDev parses its answer into a DeviceBean;
 * the other three answer with a Boolean.
 */
package com.tuya.sdk.device.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The cloud calls that change one device.
 */
public class DeviceBusiness extends Business {

    /**
     * The cloud sends the dps to the device; the device's new state comes back over MQTT.
     */
    public void publishDps(String devId, String dps, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.dp.publish", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        // dps goes as the string given; this method does not parse or check it.
        params.putPostData("dps", dps);
        asyncRequestBoolean(params, listener);
    }

    public void queryDev(String devId, ResultListener<DeviceBean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.get", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        asyncRequest(params, DeviceBean.class, listener);
    }

    public void removeDevice(String devId, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.remove", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        // The listener gets only the Boolean answer; this class keeps no device state to update.
        asyncRequestBoolean(params, listener);
    }

    public void renameDevice(String devId, String name, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.name.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        // The name is posted as given, and an empty or null name is not refused here.
        params.putPostData("name", name);
        asyncRequestBoolean(params, listener);
    }
}
