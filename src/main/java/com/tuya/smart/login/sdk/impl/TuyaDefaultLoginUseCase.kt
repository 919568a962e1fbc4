/*
 * Implements login and logout for the login SDK. Logout goes through the shared user instance,
 * while login goes through a `LoginRepository` built lazily from the constructor's context. Logout
 * errors are wrapped in `TYLoginSdkException`, and its success is reported with a new `Any()`.
 */
package com.tuya.smart.login.sdk.impl

import android.content.Context
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.common.light.LoginRepository
import com.tuya.smart.common.light.LoginRequest
import com.tuya.smart.common.light.LoginResult
import com.tuya.smart.common.light.SdkServiceLocator
import com.tuya.smart.common.light.createLazy
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaLoginUseCase

class TuyaDefaultLoginUseCase(context: Context) : ITuyaLoginUseCase {
    /**
     * The context is kept only by this initializer, so the repository is built on the first login
     * call.
     */
    private val loginRepository by createLazy { LoginRepository(context) }

    override fun logout(callbackI: ILoginSdkCallback<Any>) {
        // Logout errors keep the server's error code and message inside the exception passed to
        // the caller.
        SdkServiceLocator.instance.userInstance?.logout(object : ILogoutCallback {
            override fun onError(errorCode: String?, error: String?) {
                callbackI.onError(TYLoginSdkException(errorCode, error))
            }

            override fun onSuccess() {
                callbackI.onSuccess(Any())
            }
        })
    }

    override fun login(request: LoginRequest, callback: ILoginSdkCallback<LoginResult>) {
        // A null region is sent as an empty string; the second-step code goes with it.
        loginRepository.login(
            request.account,
            request.password,
            request.countryCode,
            callback,
            request.region ?: "",
            request.authCode,
        )
    }
}
