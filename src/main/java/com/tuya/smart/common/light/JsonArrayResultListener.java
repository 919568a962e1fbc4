/*
 * Adapts a network result listener for JSON arrays to an ITuyaResultCallback: a success passes the
 * array through, and a failure becomes error code "100006" with the API name as the message.
 */
package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

public class JsonArrayResultListener implements Business.ResultListener<JSONArray> {

    public final ITuyaResultCallback<JSONArray> responseCallback;

    /**
     * The manager argument is not stored; only the callback is kept.
     */
    public JsonArrayResultListener(CloudRecordManager cloudRecordManager, ITuyaResultCallback<JSONArray> responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onSuccess(BusinessResponse bizResponse, JSONArray jsonArray, String apiName) {
        // A null callback drops the result silently, on both paths.
        if (responseCallback != null) {
            responseCallback.onSuccess(jsonArray);
        }
    }

    @Override
    public void onFailure(BusinessResponse bizResponse, JSONArray apiResult, String apiName) {
        if (responseCallback != null) {
            // The response body is discarded; CloudRecordManager.reportErrorCode maps this fixed
            // code to 10110.
            responseCallback.onError("100006", apiName);
        }
    }
}
