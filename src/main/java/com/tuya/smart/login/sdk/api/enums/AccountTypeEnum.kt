/*
 * The two kinds of account identifier: email or phone.
 */
package com.tuya.smart.login.sdk.api.enums

enum class AccountTypeEnum{
    EMAIL,PHONE
}
