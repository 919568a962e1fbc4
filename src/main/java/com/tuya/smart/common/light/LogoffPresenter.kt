/*
 * Requests a verification code for the signed-in user through the Tuya user SDK and reports the
 * outcome as messages on the BasePresenter's mHandler. requestVerifyCode reads the country code,
 * user name and mode from the view and passes them to sendVerifyCode. On success the callback
 * posts a message with what 120. On error it posts a fail message with what 121 carrying the code
 * and error. It also exposes the current user and that user's head picture.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.os.Message
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.base.view.ILogoffUserView
import com.tuya.smart.sdk.api.IResultCallback

class LogoffPresenter(activity: Activity, iLogoffUserView: ILogoffUserView) : BasePresenter() {
    val successWhat = 120
    val failWhat = 121
    var logoffView: ILogoffUserView? = null

    init {
        logoffView = iLogoffUserView
    }

    fun requestVerifyCode() {
        // getMode() is forced non-null, so a null view or mode throws NullPointerException here,
        // while a null country code or user name is passed on as null.
        sendVerifyCode(logoffView?.getCountryCode(), logoffView?.getUserName(), logoffView?.getMode()!!)
    }

    /**
     * Every message, success or failure, ends up in the base class handler.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            successWhat -> {
            }
        }
        return super.handleMessage(msg)
    }

    val headPic: String?
        get() = userHeadPic

    val user: User?
        get() = TuyaHomeSdk.getUserInstance().user

    val userHeadPic: String
        get() {
            val user = user
            // Gives an empty string rather than null when no user is signed in, and headPic
            // returns the same value.
            return if (user != null) user.headPic else ""
        }


    fun sendVerifyCode(countryCode: String?, userName: String?, mode: Int) {
        TuyaHomeSdk.getUserInstance()
            .sendVerifyCodeWithUserName(userName, "", countryCode, mode, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    "codeGetListene $code   $error"
                    val callFailMessage = MessageFactory.getCallFailMessage(
                        failWhat,
                        code,
                        error
                    )
                    mHandler.sendMessage(callFailMessage)
                }

                override fun onSuccess() {
                    val message = MessageFactory.getMessage(successWhat)
                    mHandler.sendMessage(message)
                }
            })
    }
}
