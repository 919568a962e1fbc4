/*
 * Wraps LINE authorization. startLineLogin launches the LINE SDK login screen for a result. With
 * an access token, loginWithLine signs in through the home SDK's third-party login, and
 * bindLineAccount attaches the token to an account. Outcomes reach the caller through an optional
 * Handler, using the codes exposed by the companion object: 106 for login finished, 107 for bind
 * success and 108 for bind failure. Without a Handler, a successful login instead routes to home
 * with killOther set, and bind results are dropped.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.line_login.R
import com.tuya.smart.line_login.bean.BindResultBean
import com.tuya.smart.sdk.TuyaSdk

/**
 * 方便用户集成 LINE 授权登录
 */
class LineLoginHelper {

    /**
     * The caller's onActivityResult must match this code, 1000, to pick up the LINE login result.
     */
    private val REQUEST_CODE_LINE_LOGIN = 1000

    init {
        init()
    }

    companion object {
        /**
         * These are vars, but outside code only reads them through the getters below.
         */
        private var MSG_LOGIN_FINISHED = 106
        private var MSG_BIND_SUCCESS = 107
        private var MSG_BIND_FAILURE = 108

        val bindFailureCode: Int
            get() = MSG_BIND_FAILURE
        val loginFinishedCode: Int
            get() = MSG_LOGIN_FINISHED
        val bindSuccessCode: Int
            get() = MSG_BIND_SUCCESS
    }

    /** 开始 line 授权登录 */
    fun startLineLogin(activity: Activity) {
        try {
            val permissions = listOf(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_PHONE_NUMBER, Scope.OC_EMAIL)
            val builder = LineAuthenticationParams.Builder()
            builder.scopes(permissions)
            builder.nonce(null)
            builder.botPrompt(null)
            builder.uiLocale(null)
            val params = builder.build()
            // The channel key comes from the lineAppKey string resource. Any failure here, in
            // building the parameters or in the launch, finishes the Activity.
            val loginIntent = LineLoginApi.getLoginIntent(activity, activity.getResources().getString(R.string.lineAppKey), params)
            activity.startActivityForResult(loginIntent, REQUEST_CODE_LINE_LOGIN)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.finish()
        }
    }

    fun init() {
    }

    /**
     * 使用 LINE access_token 登录
     */
    fun loginWithLine(handler: Handler?, activity: Activity, accessToken: String?) {
        LoadingHelper.showLoading(activity)
        val countryCode = CapabilityChecker.getCountryCode(TuyaSdk.getApplication())
        TuyaHomeSdk.getUserInstance().thirdLogin(countryCode, accessToken, "line", object : ILoginCallback {

            override fun onSuccess(user: User) {
                // The user is saved before navigating, so the home screen starts signed in.
                TuyaHomeSdk.getUserInstance().saveUser(user)

                navigateHome(handler, activity)

            }

            override fun onError(code: String, error: String) {
                LoadingHelper.hideLoading()

                if (activity == null) return

                // On error, the server's message is toasted and the Activity is finished, so the
                // user leaves the login flow.
                ToastUtil3.showToast(activity, error)
                activity.finish()
            }
        })
    }

    fun bindLineAccount(handler: Handler?, accessToken: String?) {
        // The bind request goes through ThirdPartyBindBusiness with the current country code and
        // the type "line". Its result reaches the Handler through BindResultListener.
        ThirdPartyBindBusiness().bindAccount(CapabilityChecker.getCountryCode(
            TuyaSdk.getApplication()),
            "line",
                accessToken,
                "",
                "",
                BindResultListener(handler))
    }

    private fun navigateHome(handler: Handler?, activity: Activity) {
        // The loading indicator is hidden here on success; on error, onError hides it.
        LoadingHelper.hideLoading()
        if (handler != null) {
            handler.sendEmptyMessage(MSG_LOGIN_FINISHED)
        } else {
            var navigation = NavigationBuilder(activity, "home");
            navigation.addParam("killOther", "true");
            UrlRouter.execute(navigation);
        }
    }


    class BindResultListener(private val handler: Handler?) : Business.ResultListener<BindResultBean> {

        override fun onFailure(bizResponse: BusinessResponse?, bizResult: BindResultBean?, apiName: String?) {
            if (handler != null) {
                val msg = handler.obtainMessage()
                msg.what = bindFailureCode
                // The failure message goes into msg.obj and the error code into the "code" bundle
                // entry. The !! throws if bizResponse is null.
                msg.obj = bizResponse!!.errorMsg
                val bundle = Bundle()
                bundle.putString("code", bizResponse!!.errorCode)
                msg.setData(bundle)
                handler.sendMessage(msg)
            }
        }

        override fun onSuccess(bizResponse: BusinessResponse?, bizResult: BindResultBean?, apiName: String?) {
            handler?.sendEmptyMessage(bindSuccessCode)
        }
    }
}
