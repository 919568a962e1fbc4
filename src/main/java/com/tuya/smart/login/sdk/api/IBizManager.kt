package com.tuya.smart.login.sdk.api

import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.usecase.ITuyaRegisterUseCase

/**
 * The login business service (in the service registry under this name): the use cases, and those
 * one use case hands on to.
 */
interface IBizManager {
    val useCases: ITuyaLoginUseCaseManage

    fun useCaseProvider(): UseCaseProvider

    interface UseCaseProvider {
        fun registerUseCase(): ITuyaRegisterUseCase

        fun authCodeUseCase(): AuthCodeUseCase
    }

    interface AuthCodeUseCase {
        fun handleAuthCode(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>)
    }
}
