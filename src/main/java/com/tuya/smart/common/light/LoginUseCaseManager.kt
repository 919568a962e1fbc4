/*
 * Supplies the login SDK with its use-case objects and builds a new instance on every getter call,
 * with nothing cached. Register and send-verify-code return classes from this package. Check-code,
 * password, login, anonymous and bind return the SDK's TuyaDefault implementations. Every getter
 * except social login passes the stored context to the use case it creates.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.login.sdk.api.ITuyaLoginUseCaseManage
import com.tuya.smart.login.sdk.api.usecase.ITuyaAnonymousUseCase
import com.tuya.smart.login.sdk.api.usecase.ITuyaBindUseCase
import com.tuya.smart.login.sdk.api.usecase.ITuyaCheckVerifyCodeUseCase
import com.tuya.smart.login.sdk.api.usecase.ITuyaLoginUseCase
import com.tuya.smart.login.sdk.api.usecase.ITuyaPasswordUseCase
import com.tuya.smart.login.sdk.api.usecase.ITuyaRegisterUseCase
import com.tuya.smart.login.sdk.api.usecase.ITuyaSendVerifyCodeUseCae
import com.tuya.smart.login.sdk.api.usecase.ITuyaSocialLoginUseCase
import com.tuya.smart.login.sdk.impl.TuyaDefaultAnonymousUseCase
import com.tuya.smart.login.sdk.impl.TuyaDefaultBindUsecase
import com.tuya.smart.login.sdk.impl.TuyaDefaultCheckVerifyCodeUseCase
import com.tuya.smart.login.sdk.impl.TuyaDefaultLoginUseCase
import com.tuya.smart.login.sdk.impl.TuyaDefaultPasswordUseCase

class LoginUseCaseManager(
    private var context: Context,
) : ITuyaLoginUseCaseManage {

    /**
     * Register and send-verify-code behaviour lives in this package's Default classes, so changes
     * to those flows go there rather than into the SDK.
     */
    override fun getRegisterUseCase(): ITuyaRegisterUseCase {
        return DefaultRegisterUseCase(context)
    }

    override fun getSendVerifyCodeUseCase(): ITuyaSendVerifyCodeUseCae {
        return DefaultSendVerifyCodeUseCase(context)
    }

    override fun getCheckVerifyCodeUseCase(): ITuyaCheckVerifyCodeUseCase {
        return TuyaDefaultCheckVerifyCodeUseCase(context)
    }

    override fun getPasswordUseCase(): ITuyaPasswordUseCase {
        return TuyaDefaultPasswordUseCase(context)
    }

    override fun getLoginUseCase(): ITuyaLoginUseCase {
        return TuyaDefaultLoginUseCase(context)
    }

    override fun getAnonymousUseCase(): ITuyaAnonymousUseCase {
        return TuyaDefaultAnonymousUseCase(context)
    }

    override fun getBindUseCase(): ITuyaBindUseCase {
        return TuyaDefaultBindUsecase(context)
    }

    /**
     * The social-login use case is the only one built without the context.
     */
    override fun getSocialLoginUseCase(): ITuyaSocialLoginUseCase {
        return SocialLoginUseCase()
    }
}
