package com.tuya.smart.common.light

import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum

/**
 * A phone or email to bind to the account, with its verify code.
 */
class BindRequest(
    val account: String?,
    val countryCode: String?,
    val sid: String?,
    val authCode: String?,
    val accountType: AccountTypeEnum,
)
