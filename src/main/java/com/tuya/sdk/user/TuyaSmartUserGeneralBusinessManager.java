/*
 * Singleton entry point for binding a phone number to the account. bindMobile and
 * sendBindVerifyCode pass straight through to one UserGeneralModel, which runs the request and
 * reports the outcome through the given IResultCallback. onDestroy releases that model's network
 * business.
 */
package com.tuya.sdk.user;

import com.tuya.sdk.user.model.UserGeneralModel;
import com.tuya.smart.interior.api.IClearable;
import com.tuya.smart.interior.api.IUserGeneralBusiness;
import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaSmartUserGeneralBusinessManager implements IUserGeneralBusiness,IClearable {

    public UserGeneralModel mUserGeneralModel;

    public static TuyaSmartUserGeneralBusinessManager getInstance() {
        return InnerTuyaSmartUserGeneralBusiness.mInstance;
    }

    private TuyaSmartUserGeneralBusinessManager() {
        mUserGeneralModel = new UserGeneralModel();
    }

    /**
     * 绑定手机号
     *
     * @param countryCode 国家code
     * @param phoneNum    手机号
     * @param verifyCode  验证码
     * @param callback    回调
     */
    @Override
    public void bindMobile(String countryCode, String phoneNum, String verifyCode,
                           IResultCallback callback) {
        mUserGeneralModel.bindMobile(countryCode, phoneNum, verifyCode, callback);
    }

    /**
     * The null check is needed because mUserGeneralModel is a public, non-final field that outside
     * code could set to null.
     */
    public void onDestroy() {
        if (mUserGeneralModel != null) {
            mUserGeneralModel.onDestroy();
        }
    }

    public void sendBindVerifyCode(String countryCode, String phoneOrMail,
                                   IResultCallback callback) {
        mUserGeneralModel.sendBindVerifyCode(countryCode, phoneOrMail, callback);
    }

    /**
     * Holder class: the singleton is created once, on first access to mInstance, through class
     * initialisation.
     */
    public static class InnerTuyaSmartUserGeneralBusiness {
        public static final TuyaSmartUserGeneralBusinessManager mInstance = new TuyaSmartUserGeneralBusinessManager();
    }
}
