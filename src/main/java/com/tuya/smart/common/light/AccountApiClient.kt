/*
 * Wraps one UserBaseBusiness, which it keeps for its whole life. Each method starts a cloud call
 * and translates the business listener into the caller's callback. onFailure becomes
 * callback.onError with the response's error code and message, and onSuccess becomes
 * callback.onSuccess.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.sdk.user.business.UserBaseBusiness
import com.tuya.smart.android.common.utils.MD5Util
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.sdk.api.callback.ILoginCheckValidateCodeCallback
import com.tuya.smart.sdk.api.IResultCallback

/**
 * The account calls of the verify-code use case that the user facade does not hold.
 */
class AccountApiClient(private val context: Context) {
    private val business = UserBaseBusiness()

    fun sendEmailCode(email: String?, countryCode: String?, callback: IResultCallback) {
        // The country code goes first and the email second. The Boolean result is not passed on,
        // only success or failure.
        business.sendBindValidateCode(countryCode, email, object : Business.ResultListener<Boolean> {
            override fun onFailure(response: BusinessResponse, result: Boolean?, apiName: String?) {
                callback.onError(response.errorCode, response.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse, result: Boolean?, apiName: String?) {
                callback.onSuccess()
            }
        })
    }

    /**
     * The second login step: the password again with the code the account got; the user is then
     * logged in.
     */
    fun twiceLogin(countryCode: String?, account: String?, password: String, authCode: String?, remember: Boolean,
                   callback: ILoginCheckValidateCodeCallback) {
        // The password is sent as its MD5 hash in Base64, not as the typed text. The auth code is
        // the one the account received.
        business.loginWithPassword(countryCode, account, MD5Util.md5AsBase64(password), authCode, "",
            object : Business.ResultListener<User> {
                override fun onFailure(response: BusinessResponse, user: User?, apiName: String?) {
                    callback.onError(response.errorCode, response.errorMsg)
                }

                override fun onSuccess(response: BusinessResponse, user: User?, apiName: String?) {
                    // Saves the returned user before reporting success, so the caller proceeds
                    // with the session already stored.
                    TuyaHomeSdk.getUserInstance().saveUser(user)
                    callback.onSuccess()
                }
            })
    }
}
