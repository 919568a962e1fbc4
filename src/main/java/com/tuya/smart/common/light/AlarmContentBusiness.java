/*
 * Asks the cloud for the text an alarm rule gives for one device and hands the parsed
 * AlarmContentBean to the caller's listener.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.pods.bean.AlarmContentBean;

public class AlarmContentBusiness extends Business {

    /**
     * Calls "tuya.m.linkage.alarm.content.get" version 1.0: the text the alarm rule gives for the
     * device's alarm.
     */
    public void queryAlarmContent(String ruleId, String devId, Business.ResultListener<AlarmContentBean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.linkage.alarm.content.get", "1.0");
        apiParams.putPostData("ruleId", ruleId);
        apiParams.putPostData("devId", devId);
        // The request must carry the user's session, and the reply comes back asynchronously
        // through the listener as an AlarmContentBean.
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, AlarmContentBean.class, listener);
    }
}
