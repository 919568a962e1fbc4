/*
 * Wraps two session-bound API calls: one lists the user's cloud projects as CloudProjectBean
 * items, and the other unbinds a project. Both run asynchronously and report through the
 * ResultListener passed in.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.personal.base.bean.CloudProjectBean;

import java.util.ArrayList;

public class CloudProjectBusiness extends Business {

    public void listCloudProjects(ResultListener<ArrayList<CloudProjectBean>> listener) {
        TuyaApiParams apiParams = new ApiParams("tuya.op.user.capp.list", "1.0");
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, CloudProjectBean.class, listener);
    }

    /**
     * The listener comes first, then cappId and appUserId, which are sent as post fields under
     * those names. The result arrives as a Boolean.
     */
    public void unbindCapp(ResultListener<Boolean> listener, String cappId, String appUserId) {
        TuyaApiParams params = new ApiParams("tuya.op.user.capp.unbind", "1.0");
        params.putPostData("cappId", cappId);
        params.putPostData("appUserId", appUserId);
        params.setSessionRequire(true);
        asyncRequestBoolean(params, listener);
    }

}
