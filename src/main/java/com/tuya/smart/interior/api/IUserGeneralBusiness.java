/*
 * Binds a phone number, checked by a verification code, answering through a callback.
 */
package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.IResultCallback;

public interface IUserGeneralBusiness {
    void bindMobile(String countryCode, String phoneNum, String verifyCode, IResultCallback callback);
}
