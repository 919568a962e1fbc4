/*
 * Fetches a gateway product's sub-device categories with a session-bound request keyed by gwPid.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

import java.util.ArrayList;

/**
 * Asks the cloud which kinds of sub-devices a gateway product takes.
 */
public class SubDeviceBusiness extends Business {

    public void loadCategories(String gwPid, Business.ResultListener<ArrayList<CategoryLevelThirdBean>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.sub.category.list", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwPid", gwPid);
        // asyncArrayList parses the reply as a list of CategoryLevelThirdBean and hands it, or the
        // error, to the caller's listener.
        asyncArrayList(apiParams, CategoryLevelThirdBean.class, listener);
    }
}
