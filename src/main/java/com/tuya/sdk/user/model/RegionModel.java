/*
 * Fetches the app's common configuration from the cloud and hands it to an ICommonConfigCallback.
 * The network listener's success becomes the callback's onSuccess, and its failure becomes
 * onError. The model owns one UserBaseBusiness, and onDestroy passes the clearing on to it.
 */
package com.tuya.sdk.user.model;

import android.content.Context;

import com.tuya.sdk.user.business.UserBaseBusiness;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.interior.api.IClearable;

/**
 * The region's services: the app's common configuration from the cloud.
 */
public class RegionModel implements IClearable {
    private final UserBaseBusiness mBusiness = new UserBaseBusiness();

    public RegionModel(Context context, SafeHandler handler) {
    }

    public void getCommonServices(final ICommonConfigCallback callback) {
        mBusiness.getCommonConfig(new Business.ResultListener<CommonConfigBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, CommonConfigBean bean, String apiName) {
                // Only the response's error code and message reach the caller; the bean of a
                // failed call is dropped.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, CommonConfigBean bean, String apiName) {
                // The parsed bean goes on unchanged, so a null body reaches the callback as null.
                callback.onSuccess(bean);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The business belongs to this model alone, so clearing the model is its only way to be
        // released.
        mBusiness.onDestroy();
    }
}
