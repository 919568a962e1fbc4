/*
 * Checks a verification code according to the screen it came from. Register, complete-info and
 * change-password screens call the user instance's `checkCodeWithUserName` with type 1, 5 or 3.
 * Bind and rebind screens build a `BindRequest` and hand it to the bind use case. A two-step login
 * repeats the login with the code through the login use case. Every path reports to an
 * `ILoginSdkCallback<Any>`, and unknown view types return without calling it. The business manager
 * that supplies the other use cases is looked up lazily from `ServiceManager` by interface name.
 */
package com.tuya.smart.login.sdk.impl

import android.content.Context
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.common.light.BindRequest
import com.tuya.smart.common.light.LoginRequest
import com.tuya.smart.common.light.LoginResult
import com.tuya.smart.common.light.SdkServiceLocator
import com.tuya.smart.common.light.ServiceManager
import com.tuya.smart.common.light.createLazy
import com.tuya.smart.login.sdk.R
import com.tuya.smart.login.sdk.api.IBizManager
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaCheckVerifyCodeUseCase
import com.tuya.smart.sdk.api.IResultCallback

class TuyaDefaultCheckVerifyCodeUseCase(val context: Context) : ITuyaCheckVerifyCodeUseCase {
    /**
     * The lookup and cast run on first use, which only the bind, rebind and two-step login paths
     * reach. If the service is absent or of another type, the `as` cast throws at that point.
     */
    private val bizManager: IBizManager by createLazy {
        ServiceManager.getInstance().getService(IBizManager::class.java.name) as IBizManager
    }

    override fun checkVerifyCode(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        when (request.viewType) {
            AuthCodeViewTypeEnum.REGISTER -> {
                // Registration checks the code with no region, so an empty string is passed.
                checkCode(request.account, "", request.countryCode, request.authCode, 1, callback)
            }

            AuthCodeViewTypeEnum.COMPLETEINFO -> {
                val user: User? = SdkServiceLocator.instance.userInstance.user
                // The region comes from the logged-in user's domain; with no user or no domain it
                // is an empty string, as in registration.
                val regionCode: String = if (user != null && user.domain != null) {
                    user.domain.regionCode
                } else {
                    ""
                }
                checkCode(request.account, regionCode, request.countryCode, request.authCode, 5, callback)
            }

            AuthCodeViewTypeEnum.BINDACCOUNT -> bindAccount(request, callback)
            AuthCodeViewTypeEnum.REBINDACCOUNT -> rebindAccount(request, callback)
            AuthCodeViewTypeEnum.CHANGEPASSWORD -> {
                checkCode(request.account, "", request.countryCode, request.authCode, 3, callback)
            }

            // A second login step re-sends the stored account, password, country code and region
            // together with the entered code.
            AuthCodeViewTypeEnum.TWICELOGIN -> twiceLogin(request, callback)
            else -> {}
        }
    }

    private fun twiceLogin(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        bizManager.useCases.loginUseCase.login(
            LoginRequest(
                request.account,
                request.password,
                request.countryCode,
                request.region,
                request.authCode,
            ),
            object : ILoginSdkCallback<LoginResult> {
                // The `LoginResult` is dropped; callers of this use case only learn that the login
                // succeeded.
                override fun onSuccess(result: LoginResult?) {
                    callback.onSuccess(Any())
                }

                override fun onError(e: TYLoginSdkException?) {
                    callback.onError(e)
                }
            },
        )
    }

    private fun bindAccount(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        // `accountType!!` throws a `NullPointerException` before any request if the entity has no
        // account type.
        bizManager.useCases.bindUseCase.bindAccount(
            BindRequest(
                request.account,
                request.countryCode,
                request.sid,
                request.authCode,
                request.accountType!!,
            ),
            callback,
        )
    }

    private fun rebindAccount(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        // Rebinding builds the same `BindRequest` as binding, including the `!!` on account type,
        // but goes to `rebindAccount`.
        bizManager.useCases.bindUseCase.rebindAccount(
            BindRequest(
                request.account,
                request.countryCode,
                request.sid,
                request.authCode,
                request.accountType!!,
            ),
            callback,
        )
    }

    // type: 1 register, 3 change password, 5 complete info
    private fun checkCode(
        account: String?,
        region: String?,
        countryCode: String?,
        authCode: String?,
        type: Int,
        callback: ILoginSdkCallback<Any>,
    ) {
        // The fallback message is resolved before the request, so the error handler can use it
        // without looking it up again.
        val defaultErrorMsg: String = context.getString(R.string.login_error_verify_code)
        SdkServiceLocator.instance.userInstance?.checkCodeWithUserName(
            account,
            region,
            countryCode,
            authCode,
            type,
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    // The server message is used when present; for example, `onError("X", null)`
                    // yields code "X" with the localized `login_error_verify_code` text.
                    callback.onError(TYLoginSdkException(code, error ?: defaultErrorMsg))
                }

                override fun onSuccess() {
                    callback.onSuccess(Any())
                }
            },
        )
    }
}
