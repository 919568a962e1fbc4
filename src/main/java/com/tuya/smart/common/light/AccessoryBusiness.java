/*
 * Sends two cloud API requests about a device's accessories: one lists them and one deletes a
 * single entry. Each builds its parameters from an API name and version, adds the device id and
 * other fields as post data, and passes them to an inherited async helper that answers the
 * listener.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.panel.base.accessory.bean.AccessoryBean;

import java.util.ArrayList;

public class AccessoryBusiness extends Business {

    public void queryAccessories(String devId, final ResultListener<ArrayList<AccessoryBean>> listener) {
        TuyaApiParams apiParams = new ApiParams("tuya.m.device.fittings.list", "1.0"); // API name, version

        apiParams.putPostData("devId", devId);

        // The response is parsed into a list of AccessoryBean objects for the listener.
        asyncArrayList(apiParams, AccessoryBean.class, listener);
    }

    public void deleteAccessory(String devId, String key, int bizType, final ResultListener<Boolean> listener) {
        TuyaApiParams apiParams = new ApiParams("tuya.m.device.fittings.single.delete", "1.0"); // API name, version

        apiParams.putPostData("devId", devId);
        apiParams.putPostData("key", key);
        apiParams.putPostData("bizType", bizType);

        // The listener receives the outcome as a Boolean.
        asyncRequestBoolean(apiParams, listener);
    }
}
