package com.tuya.smart.login.sdk.api.usecase

import com.tuya.smart.common.light.PasswordRequestEntity
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

interface ITuyaPasswordUseCase {
    /**
     * Null when the password keeps the app's rule, else the rule's text.
     */
    fun validatePassword(password: String?): String?

    fun handleRequest(request: PasswordRequestEntity, callback: ILoginSdkCallback<Any>)

    fun checkPassword(pwd: String, callback: ILoginSdkCallback<Any>)
}
