/*
 * Wraps UserBaseBusiness calls for binding a mobile number and for sending the bind verification
 * code, turning each Business.ResultListener result into the simpler IResultCallback. Both methods
 * ignore the Boolean payload: success becomes onSuccess(), and failure becomes onError with the
 * error code and message read from the BusinessResponse. A null callback is allowed, and the
 * result is then dropped.
 */
package com.tuya.sdk.user.model;

import com.tuya.sdk.user.business.UserBaseBusiness;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.api.IClearable;
import com.tuya.smart.sdk.api.IResultCallback;

public class UserGeneralModel implements IClearable {

    public UserBaseBusiness mUserBusiness;

    public UserGeneralModel() {
        mUserBusiness = new UserBaseBusiness();
    }

    /**
     * The call is asynchronous: it returns at once, and the outcome arrives later through one of
     * the two listener methods below.
     */
    public void bindMobile(String countryCode, String phoneNum, String verifyCode, final IResultCallback callback) {
        mUserBusiness.bindMobile(countryCode, phoneNum, verifyCode, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean response, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean response, String apiName) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void onDestroy() {
        if (mUserBusiness != null)
            mUserBusiness.onDestroy();
    }

    public void sendBindVerifyCode(String countryCode, String phoneOrMail, final IResultCallback callback) {
        // sendBindVerifyCode maps to the business method sendBindValidateCode, and phoneOrMail is
        // passed unchanged alongside countryCode.
        mUserBusiness.sendBindValidateCode(countryCode, phoneOrMail, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean response, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean response, String apiName) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

}
