/*
 * Sends the home config request with the session attached, and the reply is parsed into ConfigBean
 * for the listener. onDestroy marks the request canceled before the base class tears it down, so a
 * holder can check isCanceled() before using a late result.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.homepage.bean.ConfigBean;

/**
 * Asks the cloud for the home page config.
 */
public class ConfigBusiness extends Business {
    private boolean canceled;

    public void request(Business.ResultListener<ConfigBean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.app.home.config", "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, ConfigBean.class, listener);
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void onDestroy() {
        canceled = true;
        super.onDestroy();
    }
}
