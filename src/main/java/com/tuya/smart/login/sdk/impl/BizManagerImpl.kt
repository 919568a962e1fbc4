package com.tuya.smart.login.sdk.impl

import android.content.Context
import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.common.light.LoginUseCaseManager
import com.tuya.smart.common.light.MallLifecycle
import com.tuya.smart.login.sdk.api.IBizManager
import com.tuya.smart.login.sdk.api.ITuyaLoginUseCaseManage
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

/**
 * The login business service: the use cases of LoginUseCaseManager. An auth code handed on by the
 * password use case is checked by the check-verify-code use case.
 */
class BizManagerImpl(context: Context) : MallLifecycle(), IBizManager, IBizManager.UseCaseProvider,
    IBizManager.AuthCodeUseCase {
    override val useCases: ITuyaLoginUseCaseManage = LoginUseCaseManager(context)

    override fun useCaseProvider() = this

    override fun registerUseCase() = useCases.registerUseCase

    override fun authCodeUseCase() = this

    override fun handleAuthCode(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        useCases.checkVerifyCodeUseCase.checkVerifyCode(request, callback)
    }
}
