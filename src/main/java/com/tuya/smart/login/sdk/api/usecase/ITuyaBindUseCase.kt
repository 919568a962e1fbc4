/*
 * Account binding. bindAccount, rebindAccount and fetchNotifyInfo answer later through
 * ILoginSdkCallback, while isOverTimeWithType and checkGotoPasswordSetting answer at once with a
 * Boolean.
 */
package com.tuya.smart.login.sdk.api.usecase

import com.tuya.smart.common.light.BindRequest
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

interface ITuyaBindUseCase {
    fun isOverTimeWithType(type: String): Boolean

    fun checkGotoPasswordSetting(): Boolean

    fun bindAccount(request: BindRequest, callback: ILoginSdkCallback<Any>)

    fun rebindAccount(request: BindRequest, callback: ILoginSdkCallback<Any>)

    fun fetchNotifyInfo(callback: ILoginSdkCallback<Any>)
}
