/*
 * Sends a password login to the cloud through the user business. On failure the error code and
 * text go to the callback as an exception. On success the returned user is saved through the SDK's
 * user instance before the callback gets it wrapped in a LoginResult.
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

/**
 * Password login: the cloud checks the account's password (sent as the Base64 of its MD5) and
 * answers the user, whose session is then stored.
 */
class LoginRepository(private val context: Context) {
    private val business = UserBaseBusiness()

    fun login(
        account: String?,
        password: String?,
        countryCode: String?,
        callback: ILoginSdkCallback<LoginResult>,
        region: String,
        authCode: String? = null,
    ) {
        // A null password is hashed as the empty string, and only the Base64 of its MD5 is sent.
        // The business takes countryCode before account, the reverse of this method's parameter
        // order.
        business.loginWithPassword(countryCode, account, MD5Util.md5AsBase64(password ?: ""), authCode, region,
            object : Business.ResultListener<User> {
                override fun onFailure(response: BusinessResponse, user: User?, apiName: String?) {
                    callback.onError(TYLoginSdkException(response.errorCode, response.errorMsg))
                }

                override fun onSuccess(response: BusinessResponse, user: User?, apiName: String?) {
                    // The user is saved before the callback runs, so code reacting to success
                    // already finds the session stored.
                    TuyaHomeSdk.getUserInstance().saveUser(user)
                    callback.onSuccess(LoginResult(user))
                }
            })
    }
}
