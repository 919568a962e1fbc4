/*
 * Keeps the account's phone and email binding work in one place. The two bind calls go to the
 * cloud through UserBaseBusiness, and listener() turns each SDK result into an IResultCallback. A
 * per-day counter in preferences, kept apart for phones and emails, records code sends and is
 * compared with DAILY_LIMIT. After a successful bind, updateUserContact writes the new contact
 * into the current user and saves it.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.tuya.sdk.user.business.UserBaseBusiness
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.sdk.api.IResultCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Binding a phone or email to the account: the cloud calls, the day's count of bound contacts and
 * the stored user's contact.
 */
class BindRepository {
    private val business = UserBaseBusiness()

    /** A tourist account has no password until one is set. */
    val isPasswordNotSet: Boolean
        get() = UserManagerHolder.getCurrentUser()?.userType == 8

    /**
     * The key carries the local day as yyyyMMdd, so each day reads a fresh key that starts at 0
     * and earlier keys are simply left behind. Locale.US keeps the digits plain whatever the
     * device language is.
     */
    private fun countKey(isMobile: Boolean): String {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        return "bind_count_${if (isMobile) "mobile" else "email"}_$day"
    }

    /**
     * A missing key reads as 0. After five sends of one kind on the same day the count is 5, which
     * equals DAILY_LIMIT, so this returns true.
     */
    fun isDailyLimitReached(isMobile: Boolean): Boolean = PreferencesUtil.getInt(countKey(isMobile), 0) >= DAILY_LIMIT

    fun recordCodeSend(isMobile: Boolean) {
        // Adds one to the same day's key that isDailyLimitReached reads.
        PreferencesUtil.set(countKey(isMobile), PreferencesUtil.getInt(countKey(isMobile), 0) + 1)
    }

    fun updateUserContact(account: String?, isMobile: Boolean) {
        // With no current user the call returns without changing or saving anything.
        val user = UserManagerHolder.getCurrentUser() ?: return
        // Only the field of the bound kind is replaced; the other contact is left as it was.
        if (isMobile) user.mobile = account else user.email = account
        TuyaHomeSdk.getUserInstance().saveUser(user)
    }

    /** Binds an email with its code. */
    fun submitOtherVerification(countryCode: String?, account: String?, authCode: String?, sid: String?, callback: IResultCallback) {
        business.bindEmail(countryCode, account, authCode, sid, listener(callback))
    }

    /** Moves the account to a new phone or email with its code. */
    fun submitVerification(account: String?, sid: String?, countryCode: String?, authCode: String?, callback: IResultCallback) {
        business.rebindAccount(countryCode, account, authCode, sid, listener(callback))
    }

    fun fetchNotifyInfo(context: Context, callback: ILoginSdkCallback<Any>) {
        val params = ApiParams("tuya.m.user.notify.info", "1.0")
        params.setSessionRequire(true)
        business.asyncRequest(params, object : Business.ResultListener<JSONObject> {
            override fun onFailure(response: BusinessResponse, result: JSONObject?, apiName: String?) {
                callback.onError(TYLoginSdkException(response.errorCode, response.errorMsg))
            }

            override fun onSuccess(response: BusinessResponse, result: JSONObject?, apiName: String?) {
                callback.onSuccess(result)
            }
        })
    }

    /**
     * Shared by both bind calls. The Boolean result is dropped, so success carries no value and
     * failure carries only the cloud's error code and message.
     */
    private fun listener(callback: IResultCallback) = object : Business.ResultListener<Boolean> {
        override fun onFailure(response: BusinessResponse, result: Boolean?, apiName: String?) {
            callback.onError(response.errorCode, response.errorMsg)
        }

        override fun onSuccess(response: BusinessResponse, result: Boolean?, apiName: String?) {
            callback.onSuccess()
        }
    }

    companion object {
        private const val DAILY_LIMIT = 5
    }
}
