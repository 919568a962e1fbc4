/*
 * Sends a request to bind a third-party account, posting the country code, type, access token,
 * extra info and options to the tuya.m.user.third.bind API, version 1.0.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;

public class ThirdPartyBindBusiness extends Business {

    public void bind(String countryCode, String type, String accessToken, String extraInfo, String options, ResultListener<BindResult2> resultListener) {
        TuyaApiParams apiParams = new ApiParams("tuya.m.user.third.bind", "1.0");
        apiParams.putPostData("countryCode", countryCode);
        apiParams.putPostData("type", type);
        apiParams.putPostData("accessToken", accessToken);
        apiParams.putPostData("extraInfo", extraInfo);

        apiParams.putPostData("options", options);

        // Requires a logged-in session; the reply is parsed as BindResult2 and delivered to
        // resultListener asynchronously.
        apiParams.setSessionRequire(true);
        this.asyncRequest(apiParams, BindResult2.class, resultListener);
    }
}
