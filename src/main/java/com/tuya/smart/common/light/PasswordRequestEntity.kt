/*
 * Carries a password request; every field is mutable, all but viewType are nullable, and data
 * class equality compares all seven.
 */
package com.tuya.smart.common.light

import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum
import com.tuya.smart.login.sdk.api.enums.PasswordViewTypeEnum

data class PasswordRequestEntity(
    var account: String?,
    var countryCode: String?,
    var region: String?,
    var authCode: String?,
    var password: String?,
    var viewType: PasswordViewTypeEnum,
    var accountType: AccountTypeEnum?
)
