/*
 * Logs in with a LoginRequest, whose LoginResult comes back through the callback, and logs out
 * with an untyped result.
 */
package com.tuya.smart.login.sdk.api.usecase

import com.tuya.smart.common.light.LoginRequest
import com.tuya.smart.common.light.LoginResult
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

interface ITuyaLoginUseCase {
    fun login(request: LoginRequest, callback: ILoginSdkCallback<LoginResult>)

    fun logout(callbackI: ILoginSdkCallback<Any>)
}
