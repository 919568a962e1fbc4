/*
 * Handles account binding and rebinding: `bindAccount` picks a path by account type, sending phone
 * numbers to the user instance's `bindMobile` and emails to the repository's
 * `submitOtherVerification`. `rebindAccount` submits a verification and, only on success, updates
 * the repository's code-send and contact records. Every asynchronous result arrives through an
 * `IResultCallback` and is adapted to `ILoginSdkCallback`. Failures carry the code and message in
 * a `TYLoginSdkException`, and success is reported with a new `Any()`. The repository and user
 * instance are created lazily on first use.
 */
package com.tuya.smart.login.sdk.impl

import android.content.Context
import com.tuya.smart.common.light.BindRepository
import com.tuya.smart.common.light.BindRequest
import com.tuya.smart.common.light.SdkServiceLocator
import com.tuya.smart.common.light.createLazy
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaBindUseCase
import com.tuya.smart.sdk.api.IResultCallback

class TuyaDefaultBindUsecase(private val context: Context) : ITuyaBindUseCase {
    private val repo by createLazy { BindRepository() }

    private val userProxy by createLazy { SdkServiceLocator.instance.userInstance }

    override fun isOverTimeWithType(type: String): Boolean {
        // Only the exact lowercase string "mobile" selects the phone limit; "email", "Mobile" or
        // any other value checks the non-mobile limit.
        return repo.isDailyLimitReached("mobile" == type)
    }

    override fun checkGotoPasswordSetting(): Boolean {
        return repo.isPasswordNotSet
    }

    override fun bindAccount(request: BindRequest, callback: ILoginSdkCallback<Any>) {
        // Account types other than `PHONE` and `EMAIL` fall to the empty branch and return without
        // calling the callback.
        when (request.accountType) {
            AccountTypeEnum.PHONE -> {
                bindMobile(request.countryCode, request.account, request.sid, callback)
            }

            AccountTypeEnum.EMAIL -> {
                // An email bind with a null or empty auth code is rejected before any request,
                // with a fixed error code and message.
                if (request.authCode.isNullOrEmpty()) {
                    callback.onError(TYLoginSdkException("WHAT_USER_ERROR", "user error"))
                    return
                }
                repo.submitOtherVerification(
                    request.countryCode,
                    request.account,
                    request.authCode,
                    request.sid,
                    object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            callback.onError(TYLoginSdkException(code, error))
                        }

                        override fun onSuccess() {
                            callback.onSuccess(Any())
                        }
                    },
                )
            }

            else -> {}
        }
    }

    /**
     * The mobile path sends no auth code, only country code, account and session id.
     */
    private fun bindMobile(countryCode: String?, account: String?, sid: String?, callback: ILoginSdkCallback<Any>) {
        userProxy?.bindMobile(
            countryCode,
            account,
            sid,
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    callback.onError(TYLoginSdkException(code, error))
                }

                override fun onSuccess() {
                    callback.onSuccess(Any())
                }
            },
        )
    }

    override fun rebindAccount(request: BindRequest, callback: ILoginSdkCallback<Any>) {
        // The arguments go in a different order from `BindRequest`: account, sid, countryCode,
        // then authCode, so check the positions when editing.
        repo.submitVerification(
            request.account, request.sid, request.countryCode, request.authCode,
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    callback.onError(TYLoginSdkException(code, error))
                }

                override fun onSuccess() {
                    // As an expression, this `when` must cover every `AccountTypeEnum` value, so a
                    // new enum value needs a branch here or the code will not compile.
                    val isMobile = when (request.accountType) {
                        AccountTypeEnum.PHONE -> true
                        AccountTypeEnum.EMAIL -> false
                    }
                    // These repository updates run only after verification succeeds, and both run
                    // before success is reported to the caller.
                    repo.recordCodeSend(isMobile)
                    repo.updateUserContact(request.account, isMobile)
                    callback.onSuccess(Any())
                }
            },
        )
    }

    override fun fetchNotifyInfo(callback: ILoginSdkCallback<Any>) {
        // The repository receives the context held by this use case, because fetching notify info
        // needs it.
        repo.fetchNotifyInfo(context, callback)
    }
}
