/*
 * Runs a status check for one device through a BusinessRequest and turns its callback into a model
 * result on the handler given to the constructor: 48 with the Boolean result on success, 49 with
 * the error code and message on failure. onDestroy passes teardown on to the same request object.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

public class BusinessModel extends BaseModel {
    public BusinessRequest business = new BusinessRequest();

    public BusinessModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    public void checkStatus(String deviceId) {
        if (this.business != null) {
            this.business.checkStatus(deviceId, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean result, String apiName) {
                    // A failure that arrives with a null response reports nothing, so a caller
                    // waiting for 49 gets no message in that case.
                    if (businessResponse != null) {
                        BusinessModel.this.resultError(49, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean result, String apiName) {
                    BusinessModel.this.resultSuccess(48, result);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Only the request is released here; nothing in this method calls the superclass teardown.
        if (this.business != null) {
            this.business.onDestroy();
        }
    }
}
