/*
 * getLoginChannels returns its list directly, while socialLogin returns nothing and takes no
 * callback.
 */
package com.tuya.smart.login.sdk.api.usecase

import android.content.Context
import com.tuya.smart.common.light.SocialLoginRequest
import com.tuya.smart.login.sdk.api.enums.SocialLoginTypeEnum

interface ITuyaSocialLoginUseCase {
    fun getLoginChannels(context: Context, flag: Boolean): List<SocialLoginRequest>

    fun socialLogin(context: Context, type: SocialLoginTypeEnum, countryCode: String, flag: Int)
}
