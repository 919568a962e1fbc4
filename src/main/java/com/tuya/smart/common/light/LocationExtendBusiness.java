/*
 * Requests the location extend list API, version 1.0, and hands the parsed map to the listener.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;

import java.util.Map;

public class LocationExtendBusiness extends Business {

    public void fetchExtendList(Business.ResultListener<Map<String, FamilyExtraInfoBean>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.location.extend.list","1.0");
        // asyncHashMap parses the response into a map whose values are FamilyExtraInfoBean,
        // matching the listener's type.
        asyncHashMap(apiParams,FamilyExtraInfoBean.class,listener);
    }
}
