/*
 * Maps each AuthCodeViewTypeEnum value to one account call and converts its IResultCallback result
 * into the ILoginSdkCallback contract. Register, complete-info, change-password and rebind all use
 * sendVerifyCodeWithUserName and differ only in the numeric type and region passed. Bind-account
 * chooses an email or phone call, and twice-login goes through the AccountApiClient. When
 * SdkServiceLocator's userInstance is null, the safe calls skip the request and no callback fires.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.android.common.utils.ValidatorUtil
import com.tuya.smart.login.sdk.api.callback.ILoginCheckValidateCodeCallback
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaSendVerifyCodeUseCae
import com.tuya.smart.login.sdk.bean.LoginCodeBean
import com.tuya.smart.sdk.api.IResultCallback

/**
 * Sends a verification code, or runs a second login, depending on request.viewType. Every result
 * comes back through callback: failures as TYLoginSdkException via callback.onError, successes via
 * onSuccess.
 */
class DefaultSendVerifyCodeUseCase(context: Context) : ITuyaSendVerifyCodeUseCae {

    /**
     * Handles only the bind-by-email code and the twice-login path; all other branches use the
     * locator's user instance.
     */
    private val client = AccountApiClient(context)

    override fun sendAuthCodeByType(request: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        when (request.viewType) {
            AuthCodeViewTypeEnum.REGISTER -> {
                // Sends type 1 with an empty region and reports success with a bare Any().
                SdkServiceLocator.instance.userInstance?.sendVerifyCodeWithUserName(request.account, "", request.countryCode, 1, object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        callback.onError(TYLoginSdkException(code, error))
                    }

                    override fun onSuccess() {
                        callback.onSuccess(Any())
                    }
                })
            }
            AuthCodeViewTypeEnum.COMPLETEINFO -> {
                // Uses the signed-in user's region code, or an empty string if the user, domain or
                // region code is null.
                val currentRegionCode = SdkServiceLocator.instance.userInstance?.user?.domain?.regionCode ?: ""
                SdkServiceLocator.instance.userInstance?.sendVerifyCodeWithUserName(request.account, currentRegionCode, request.countryCode, 5, object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        callback.onError(TYLoginSdkException(code, error))
                    }

                    override fun onSuccess() {
                        // This branch alone succeeds with an empty string rather than Any().
                        callback.onSuccess("")
                    }
                })
            }
            AuthCodeViewTypeEnum.BINDACCOUNT -> {
                val accountType = request.accountType ?: if (ValidatorUtil.isEmail(request.account)) {
                    AccountTypeEnum.EMAIL
                } else {
                    AccountTypeEnum.PHONE
                }
                when (accountType) {
                    AccountTypeEnum.EMAIL -> {
                        client.sendEmailCode(request.account, request.countryCode, object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                callback.onError(TYLoginSdkException(code, error))
                            }

                            override fun onSuccess() {
                                callback.onSuccess(Any())
                            }
                        })
                    }
                    AccountTypeEnum.PHONE -> {

                        // Unlike the other calls, this one takes countryCode before account.
                        SdkServiceLocator.instance.userInstance?.sendBindVerifyCode(request.countryCode, request.account, object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                callback.onError(TYLoginSdkException(code, error))
                            }

                            override fun onSuccess() {
                                callback.onSuccess(Any())
                            }
                        })

                    }
                }
            }
            AuthCodeViewTypeEnum.CHANGEPASSWORD -> {
                SdkServiceLocator.instance.userInstance?.sendVerifyCodeWithUserName(request.account, "", request.countryCode, 3, object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        callback.onError(TYLoginSdkException(code, error))
                    }

                    override fun onSuccess() {
                        callback.onSuccess(Any())
                    }
                })
            }
            AuthCodeViewTypeEnum.TWICELOGIN -> {
                val password = request.password
                // A null or empty password is rejected before any request, with an empty error
                // code.
                if (password.isNullOrEmpty()) {
                    val exception = TYLoginSdkException("", "TuyaDefaultSendVerifyCodeUseCase sendAuthCodeByType for TWICELOGIN password can not be null !!!")
                    callback.onError(exception)
                    return
                }
                // Passes the request's authCode and a true flag. Success can arrive two ways:
                // onNeedCode delivers a LoginCodeBean, which may be null, and onSuccess delivers a
                // bare Any(), so callers tell them apart by type.
                client.twiceLogin(request.countryCode, request.account, password, request.authCode, true, object : ILoginCheckValidateCodeCallback {
                    override fun onNeedCode(codeBean: LoginCodeBean?) {
                        callback.onSuccess(codeBean)
                    }

                    override fun onError(code: String?, error: String?) {
                        callback.onError(TYLoginSdkException(code, error))
                    }

                    override fun onSuccess() {
                        callback.onSuccess(Any())
                    }
                })
            }
            AuthCodeViewTypeEnum.REBINDACCOUNT -> {
                // Same pattern as register, but with type 7.
                SdkServiceLocator.instance.userInstance?.sendVerifyCodeWithUserName(request.account, "", request.countryCode, 7, object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        callback.onError(TYLoginSdkException(code, error))
                    }

                    override fun onSuccess() {
                        callback.onSuccess(Any())
                    }
                })

            }
        }
    }
}
