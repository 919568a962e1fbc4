/*
 * Sends a verify code of the request's type; the outcome comes back only through the callback.
 */
package com.tuya.smart.login.sdk.api.usecase

import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

interface ITuyaSendVerifyCodeUseCae {
    fun sendAuthCodeByType(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>)
}
