/*
 * Checks a user's password and reports the outcome to the view. checkPassword hands the password
 * to a PasswordManager with a callback that posts success or failure messages to the presenter's
 * handler. handleMessage then turns those messages into view calls on the handler's thread.
 * Lookups of the saved account and the user are delegated to the same manager.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.os.Message
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.login.base.view.ILogoffPasswordInputView
import com.tuya.smart.sdk.api.IResultCallback

class LogoffPasswordPresenter(context: Context, view: ILogoffPasswordInputView) : BasePresenter() {

    private var passwordManager: PasswordManager = PasswordManager(context, mHandler)
    private var view: ILogoffPasswordInputView = view
    /**
     * The what codes 105 and 106 link the messages posted by the callback to the branches in
     * handleMessage.
     */
    private val successWhat = 105
    private val errorWhat = 106

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            //检查用户密码成功
            successWhat -> {
                view.checkPasswordSuccess()
            }
            //检验用户密码错误
            errorWhat -> {
                // Messages with what 106 must carry a Result in obj; any other obj throws
                // ClassCastException.
                val result = msg.obj as Result
                view.checkPasswordError(result.errorCode, result.error)
            }
        }
        return super.handleMessage(msg)
    }

    val savedAccount: String?
        get() = passwordManager.savedAccount()

    fun checkPassword(password: String?) {
        passwordManager?.verifyPassword(password, resultCallback)
    }

    var resultCallback: IResultCallback = object : IResultCallback {
        override fun onSuccess() {
            mHandler.sendEmptyMessage(successWhat)
        }

        override fun onError(errorCode: String, errorMsg: String) {
            val msg = MessageFactory.getCallFailMessage(errorWhat, errorCode, errorMsg)
            mHandler.sendMessage(msg)
        }
    }

    fun getUser(): User? {
        return passwordManager.getUser()
    }
}
