/*
 * Tourist account use cases. Registering, binding and logging out a tourist answer later through
 * ILoginSdkCallback, while the two Boolean checks answer at once. registerTourist accepts a null
 * TouristRegisterInfo, and bindTourist takes an auth code request.
 */
package com.tuya.smart.login.sdk.api.usecase

import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.common.light.TouristRegisterInfo
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback

interface ITuyaAnonymousUseCase {
    fun registerTourist(registerInfo: TouristRegisterInfo?, callback: ILoginSdkCallback<Any>)

    fun bindTourist(authCodeRequestEntity: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>)

    fun logoutTourist(callback: ILoginSdkCallback<Any>)

    fun isAnonymousLogin(): Boolean

    fun isSupportAnonymous(): Boolean
}
