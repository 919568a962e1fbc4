/*
 * Sends the personal centre's cloud requests, each built by the same helper as version 1.0 with a
 * session. Answers are parsed as a boolean, a bean or a list of beans and handed to the listener
 * passed in.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.personal.base.bean.MessageHasNew;
import com.tuya.smart.personal.ui.base.bean.ThirdIntegrationBean;

import java.util.ArrayList;

/**
 * The personal centre's cloud requests: the tab's red dot, the unread messages and the
 * third-party integrations. All need a logged-in session.
 */
public class PersonalCenterBusiness extends Business {

    /**
     * Each request gets its own params object, so requests share no state.
     */
    private static TuyaApiParams params(String apiName) {
        TuyaApiParams params = new ApiParams(apiName, "1.0");
        params.setSessionRequire(true);
        return params;
    }

    public void requestPersonalTabHasNew(ResultListener<Boolean> listener) {
        // The answer is parsed as a single boolean.
        asyncRequestBoolean(params("tuya.m.personal.tab.hasnew"), listener);
    }

    public void requestMessageNew(ResultListener<MessageHasNew> listener) {
        asyncRequest(params("tuya.m.msg.hasnew"), MessageHasNew.class, listener);
    }

    public void requestThirdIntegrations(ResultListener<ArrayList<ThirdIntegrationBean>> listener) {
        // The answer is parsed as a JSON array, one ThirdIntegrationBean per element.
        asyncArrayList(params("tuya.m.third.integration.list"), ThirdIntegrationBean.class, listener);
    }
}
