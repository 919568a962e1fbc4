package com.tuya.sdk.user.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

/**
 * The cloud's address book of the app's web pages (help, FAQ …), by business code and key.
 */
public class DomainBusiness extends Business {

    public void queryDomain(String bizCode, String key, ResultListener<String> listener) {
        ApiParams params = new ApiParams("tuya.m.app.domain.query", "1.0");
        params.putPostData("bizCode", bizCode);
        params.putPostData("key", key);
        asyncRequest(params, String.class, listener);
    }
}
