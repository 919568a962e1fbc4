/*
 * Converts login data models into login SDK request entities, and login SDK exceptions into
 * ErrorInfo. Integer view types map to SDK enums, and a value outside the known range throws
 * BridgeException. The account type is EMAIL when ValidatorUtil accepts the account as an email
 * and PHONE otherwise, so any string that is not an email, even an invalid number, is sent as
 * PHONE.
 */
package com.tuya.smart.common.light

import com.tuya.smart.android.common.utils.ValidatorUtil
import com.tuya.smart.android.network.util.BusinessErrorHelper
import com.tuya.smart.dsl.base.ErrorInfo
import com.tuya.smart.dsl.usecase.loginbiz.model.TYAuthCodeDataModel
import com.tuya.smart.dsl.usecase.loginbiz.model.TYPasswordDataModel
import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum
import com.tuya.smart.login.sdk.api.enums.PasswordViewTypeEnum
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.bridge.exception.BridgeException

fun TYLoginSdkException.toErrorInfo(): ErrorInfo {
    val errorInfo = ErrorInfo()
    errorInfo.code = this.errorCode
    errorInfo.message = this.message
    // userInfo is filled only when errorCode is non-null; for a null code, userInfo stays at
    // ErrorInfo's default.
    this.errorCode?.let {
        errorInfo.userInfo = mapOf(
            "errorType" to BusinessErrorHelper.getErrorTypeByCode(
                it
            )
        )
    }
    return errorInfo
}

@Throws(IllegalStateException::class, BridgeException::class)
fun TYAuthCodeDataModel.toAuthCodeModel(): AuthCodeRequestEntity {
    // The view type converts first, so an unknown value, such as 6, throws before any entity is
    // built.
    val viewTypeEnum = viewType.toAuthCodeViewType()
    val account = this.account
    val accountTypeEnum: AccountTypeEnum =
        if (ValidatorUtil.isEmail(account)) AccountTypeEnum.EMAIL else AccountTypeEnum.PHONE

    // Unlike PasswordRequestEntity, this constructor takes the view type first and the account
    // type last.
    return AuthCodeRequestEntity(
        viewTypeEnum,
        this.account,
        this.countryCode,
        this.regionCode,
        this.authCode,
        this.password,
        accountTypeEnum
    )
}

@Throws(IllegalStateException::class, BridgeException::class)
fun Int.toAuthCodeViewType(): AuthCodeViewTypeEnum {
    return when (this) {
        0 -> AuthCodeViewTypeEnum.REGISTER // register
        1 -> AuthCodeViewTypeEnum.COMPLETEINFO // complete information
        2 -> AuthCodeViewTypeEnum.CHANGEPASSWORD // modify password
        3 -> AuthCodeViewTypeEnum.BINDACCOUNT // bind
        4 -> AuthCodeViewTypeEnum.TWICELOGIN // Secondary login verification
        5 -> AuthCodeViewTypeEnum.REBINDACCOUNT // rebind
        else -> throw BridgeException("Can not CONVERT AuthCodeType with $this to AuthCodeTypeEnum")
    }
}

@Throws(BridgeException::class)
fun TYPasswordDataModel.toPasswordModel(): PasswordRequestEntity {
    // Only 0 to 3 are accepted here, so 4, which is valid for auth codes as TWICELOGIN, throws for
    // passwords.
    val viewTypeEnum = when (this.viewType) {
        0 -> PasswordViewTypeEnum.REGISTER
        1 -> PasswordViewTypeEnum.COMPLETE_INFO
        2 -> PasswordViewTypeEnum.RESET_PASSWORD
        3 -> PasswordViewTypeEnum.BIND_ACCOUNT
        else -> throw BridgeException("Can not CONVERT TYPasswordViewType with ${this.viewType} to PasswordViewTypeEnum")
    }
    val accountTypeEnum: AccountTypeEnum =
        if (ValidatorUtil.isEmail(this.account)) AccountTypeEnum.EMAIL else AccountTypeEnum.PHONE

    // This model supplies region rather than regionCode, and the view type follows the password.
    return PasswordRequestEntity(
        this.account,
        this.countryCode,
        this.region,
        this.authCode,
        this.password,
        viewTypeEnum,
        accountTypeEnum
    )
}
