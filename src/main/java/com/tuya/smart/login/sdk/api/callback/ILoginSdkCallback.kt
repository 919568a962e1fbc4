package com.tuya.smart.login.sdk.api.callback

import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException

/**
 * The result of a login use case: its value, or the cloud's error code and message.
 */
interface ILoginSdkCallback<T> {
    fun onSuccess(result: T?)

    fun onError(e: TYLoginSdkException?)
}
