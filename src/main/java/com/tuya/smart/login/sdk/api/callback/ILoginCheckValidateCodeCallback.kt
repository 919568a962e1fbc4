package com.tuya.smart.login.sdk.api.callback

import com.tuya.smart.login.sdk.bean.LoginCodeBean

/**
 * The result of a second-step login: done, a code to check, or the cloud's error.
 */
interface ILoginCheckValidateCodeCallback {
    fun onNeedCode(codeBean: LoginCodeBean?)

    fun onError(code: String?, error: String?)

    fun onSuccess()
}
