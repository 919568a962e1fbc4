package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

/**
 * The cloud's user authorization properties.
 */
public class AuthBusiness extends Business {

    /** Sends the properties (JSON list of {code, value, status}). */
    public void updateStatus(String propertiesJson, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.user.extra.property.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("properties", propertiesJson);
        asyncRequestBoolean(params, listener);
    }
}
