/*
 * Sends one request that needs the session; the reply is parsed into ConfigLimitBean and passed to
 * the listener. The network call itself is made by the inherited asyncRequest.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.homepage.bean.ConfigLimitBean;

/**
 * Asks the cloud how many families the user may create.
 */
public class ConfigLimitRequest extends Business {
    public void load(Business.ResultListener<ConfigLimitBean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.location.limit", "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, ConfigLimitBean.class, listener);
    }
}
