/*
 * Calls the cloud register API. On success, the returned user is stored through the home SDK, so
 * the session is in place before the caller is told. The password is sent as a Base64 MD5 digest,
 * and a null password is hashed as an empty string. Errors become a TYLoginSdkException with the
 * cloud's code and message.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.sdk.user.business.UserBaseBusiness
import com.tuya.smart.android.common.utils.MD5Util
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaRegisterUseCase

/**
 * Registers an account with its verify code and password; the new user is logged in.
 */
class DefaultRegisterUseCase(private val context: Context) : ITuyaRegisterUseCase {
    private val business = UserBaseBusiness()

    override fun register(request: PasswordRequestEntity, callback: ILoginSdkCallback<Any>) {
        business.register(request.countryCode, request.account, request.authCode,
            MD5Util.md5AsBase64(request.password ?: ""), object : Business.ResultListener<User> {
                override fun onFailure(response: BusinessResponse, user: User?, apiName: String?) {
                    callback.onError(TYLoginSdkException(response.errorCode, response.errorMsg))
                }

                override fun onSuccess(response: BusinessResponse, user: User?, apiName: String?) {
                    TuyaHomeSdk.getUserInstance().saveUser(user)
                    // The caller receives a placeholder object, not the user.
                    callback.onSuccess(Any())
                }
            })
    }
}
