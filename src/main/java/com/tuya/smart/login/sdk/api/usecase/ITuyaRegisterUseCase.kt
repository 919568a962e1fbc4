/*
 * Registers an account from a PasswordRequestEntity; BizManagerImpl.registerUseCase returns this
 * use case.
 */
package com.tuya.smart.login.sdk.api.usecase

import com.tuya.smart.common.light.PasswordRequestEntity
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

interface ITuyaRegisterUseCase {
    fun register(request: PasswordRequestEntity, callback: ILoginSdkCallback<Any>)
}
