/*
 * Handles the cloud day list for CloudRecordManager. A non-empty result replaces the shared static
 * cloudDays list and sorts it. It then chains to fetchServedStatus with a ServedStatusCallback
 * wrapping this callback. A null or empty result sets the manager's error code from
 * resolveErrorCode(manager, 0) and refreshes status, and a request error goes to
 * reportStatusError.
 */
package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.Collections;

public class CloudDayCallback implements ITuyaResultCallback<JSONArray> {
    public final CloudRecordManager.CallbackContext wrapper;
    
    public CloudDayCallback(CloudRecordManager.CallbackContext callbackContext) {
        this.wrapper = callbackContext;
    }

    @Override
    public void onSuccess(JSONArray result) {
        if (result != null) {
            CloudRecordManager.cloudDays.clear();
            CloudRecordManager.setCloudDays(JSON.parseArray(result.toJSONString(), CloudDayBean.class));
            // Sorting uses CloudDayBean's natural ordering; the return skips the error path below.
            if (CloudRecordManager.cloudDays != null && CloudRecordManager.cloudDays.size() > 0) {
                Collections.sort(CloudRecordManager.cloudDays);
                CloudRecordManager.fetchServedStatus(this.wrapper.manager, this.wrapper.device.getDevId(), new ServedStatusCallback(this));
                return;
            }
        }

        // Reached for a null result or for a parsed list that is null or empty.
        CloudRecordManager manager = this.wrapper.manager;
        manager.errorCode = CloudRecordManager.resolveErrorCode(manager, 0);
        CloudRecordManager.refreshStatus(this.wrapper.manager);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        CloudRecordManager.reportStatusError(this.wrapper.manager, errorCode);
    }
}
