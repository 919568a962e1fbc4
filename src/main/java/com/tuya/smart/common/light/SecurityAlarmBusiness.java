/*
 * Sends security requests for one home to the cloud through the Business network base. Each
 * request carries the home id as its group id and needs a logged-in session, and its asynchronous
 * boolean result goes to an SDK callback.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.security.base.api.bean.alarm.SosAlarmType;

/**
 * The alarms of one home, sent to the cloud.
 */
public class SecurityAlarmBusiness extends Business {
    private final long homeId;

    public SecurityAlarmBusiness(long homeId) {
        this.homeId = homeId;
    }

    /**
     * Raises an SOS alarm of the given type; the callback hears the cloud's answer on the main
     * thread.
     */
    public void sendSosAlarm(SosAlarmType type, final ITuyaResultCallback<Boolean> callback) {
        TuyaApiParams apiParams = new ApiParams("tuya.m.security.sos.alarm.send", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        // The alarm type is sent as its enum constant name, so renaming a SosAlarmType constant
        // changes what the cloud receives.
        apiParams.putPostData("alarmType", type.name());
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // Failures pass on the cloud's error code and message unchanged.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                callback.onSuccess(bizResult);
            }
        });
    }
}
