/*
 * Receives either the authorization status with the user's extra properties, or an error code and
 * message.
 */
package com.tuya.smart.privacy.setting.api;

import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;

import java.util.List;

public interface IAuthorizationStatusCallback {

    void onResult(boolean status, List<UserExtraProperty> extraList);

    void onError(String code, String error);
}
