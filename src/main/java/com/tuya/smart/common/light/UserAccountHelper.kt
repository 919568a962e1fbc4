/*
 * Keeps a per-user count of verification codes sent by SMS or email in preferences, and wraps the
 * UserRequest calls for verification and notify info in listeners that forward results to SDK
 * callbacks. The count uses two keys: uid plus "mobile" or "email" holds the first send time, and
 * that time as a string holds the number of sends. recordCodeSend writes them and
 * getDailyCodeCount reads them, deleting both once a day has passed, so a new window starts only
 * after a read has cleared the old one.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.sdk.R
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.bean.NotifyInfoBean
import com.tuya.smart.sdk.api.IResultCallback

class UserAccountHelper {

    /**
     * Returns 0 when there is no user, no recorded first send, or the window has expired;
     * otherwise it returns the stored send count.
     */
    fun getDailyCodeCount(smsCode: Boolean): Int {
        val now = System.currentTimeMillis()
        val user = getCurrentUser() ?: return 0

        val prefKey = "${user.uid}${if (smsCode) "mobile" else "email"}"
        val startTime = PreferencesUtil.getLong(prefKey, 0L)

        if (startTime == 0L) return 0

        // 计数在首次发送一天后失效
        val key = startTime.toString()
        // Example: with the first send at T, a read at T + 86400001 ms clears both keys and
        // returns 0.
        if (ONE_DAY_MS + startTime < now) {
            PreferencesUtil.remove(prefKey)
            PreferencesUtil.remove(key)
            return 0
        }

        return PreferencesUtil.getInt(key, 0)
    }

    fun recordCodeSend(smsCode: Boolean) {
        val now = System.currentTimeMillis()
        saveCodeSendTime(if (smsCode) "mobile" else "email", now)
    }

    fun getCurrentUser(): User? {
        val userInstance = SdkServiceLocator.getInstance().getUserInstance()
        return userInstance?.user
    }

    /**
     * The check is strictly greater than 5, so the limit is reached at the sixth recorded send
     * within the window.
     */
    fun isDailyLimitReached(smsCode: Boolean): Boolean {
        return getDailyCodeCount(smsCode) > 5
    }

    fun submitVerification(
        countryCode: String?,
        account: String?,
        type: String?,
        token: String?,
        listener: IResultCallback?
    ) {
        val request = UserRequest()

        // Maps the boolean business result to IResultCallback, dropping the data value.
        val callback = ResultCallbackForwarder(listener)

        request.verify(countryCode, account, type, token, callback)
    }

    fun submitOtherVerification(
        account: String?,
        token: String?,
        type: String?,
        code: String?,
        callback: IResultCallback?
    ) {
        val request = UserRequest()

        val relay = ResultCallbackRelay(callback)

        request.verifyOther(account, token, type, code, relay)
    }

    /**
     * Reads the user from TuyaHomeSdk rather than SdkServiceLocator, and does nothing when no user
     * is logged in.
     */
    fun saveCodeSendTime(type: String, time: Long) {
        val user = TuyaHomeSdk.getUserInstance().user ?: return
        val key = "${user.uid}$type"
        val startTime = PreferencesUtil.getLong(key, 0L)
        val keyStr = startTime.toString()
        val timeStr = time.toString()

        // The first send stores time as the window start and sets its count to 1; later sends
        // increment the count under the stored start, defaulting to 1 if it is missing, so a
        // missing count becomes 2.
        if (startTime == 0L) {
            PreferencesUtil.set(key, time)
            PreferencesUtil.set(timeStr, 1)
        } else {
            PreferencesUtil.set(keyStr, PreferencesUtil.getInt(keyStr, 1) + 1)
        }
    }

    fun updateUserContact(value: String?, isMobile: Boolean) {
        val user = getCurrentUser() ?: return
        if (isMobile) {
            // Mobile numbers are stored as the user's phone code, a dash, then the value; the
            // changed user is then saved through the user instance.
            user.mobile = "${user.phoneCode}-$value"
        } else {
            user.email = value
        }

        val userInstance = SdkServiceLocator.getInstance()
            .getUserInstance()
        userInstance?.saveUser(user)
    }

    fun isPasswordNotSet(): Boolean {
        val user = getCurrentUser() ?: return false
        val type = user.regFrom
        // regFrom 0 or 1 always counts as having a password; other accounts report it as not set
        // only when extras holds passwordSet equal to 0, read as an Int.
        if (type == 0 || type == 1) return false

        val extras = user.extras
        return extras.containsKey("passwordSet") && extras["passwordSet"] as Int == 0
    }

    fun fetchNotifyInfo(context: Context, callback: ILoginSdkCallback<Any>) {
        val request = UserRequest()

        val notifyCallback = NotifyInfoLoginCallback(context, callback)

        request.fetchNotifyInfo(notifyCallback)
    }

    // 自定义回调实现
    class ResultCallbackForwarder(private val callback: IResultCallback?) :
        Business.ResultListener<Boolean> {
        /**
         * Failure forwards the response's error code and message; success ignores the payload.
         */
        override fun onFailure(response: BusinessResponse?, data: Boolean?, message: String?) {
            callback?.onError(response?.errorCode, response?.errorMsg)
        }

        override fun onSuccess(response: BusinessResponse?, data: Boolean?, message: String?) {
            callback?.onSuccess()
        }
    }

    companion object {
        // 自定义回调转发器
        private class ResultCallbackRelay(private val callback: IResultCallback?) :
            Business.ResultListener<Boolean> {
            override fun onFailure(response: BusinessResponse?, data: Boolean?, message: String?) {
                callback?.onError(response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, data: Boolean?, message: String?) {
                callback?.onSuccess()
            }
        }

        // 通知信息回调实现
        private class NotifyInfoLoginCallback(
            private val context: Context,
            private val callback: ILoginSdkCallback<Any>
        ) : Business.ResultListener<NotifyInfoBean> {
            override fun onFailure(response: BusinessResponse?, result: NotifyInfoBean?, message: String?) {
                callback.onError(TYLoginSdkException(response?.errorCode, response?.errorMsg))
            }

            override fun onSuccess(response: BusinessResponse?, result: NotifyInfoBean?, message: String?) {
                // Both notify blocks must be present; the hint picks the combined, call-only or
                // SMS-only text depending on which has remaining times above 0.
                if (result?.phone_notify_serve != null && result.sms_notification != null) {
                    val callMsg = result.phone_notify_serve!!
                    val smsMsg = result.sms_notification!!
                    val hint = when {
                        callMsg.remainingTimes > 0 && smsMsg.remainingTimes > 0 ->
                            context.getString(R.string.ty_login_thirdparty)
                        callMsg.remainingTimes > 0 ->
                            context.getString(R.string.ty_login_thirdparty_call)
                        smsMsg.remainingTimes > 0 ->
                            context.getString(R.string.ty_login_thirdparty_sms)
                        else -> ""
                    }
                    if (hint.isNotEmpty()){
                        callback.onSuccess(hint)
                    }else{
                        // Neither channel has times left, so the successful response is reported
                        // as an error carrying its own code and message.
                        callback.onError(TYLoginSdkException(response?.errorCode, response?.errorMsg))
                    }
                } else {
                    callback.onError(TYLoginSdkException(response?.errorCode, response?.errorMsg))
                }
            }
        }

        /**
         * 24 × 60 × 60 × 1000 milliseconds.
         */
        private const val ONE_DAY_MS: Long = 86400000
    }
}
