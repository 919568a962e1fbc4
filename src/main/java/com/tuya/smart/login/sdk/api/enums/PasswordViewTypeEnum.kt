/*
 * Which flow a password screen is serving.
 */
package com.tuya.smart.login.sdk.api.enums

enum class PasswordViewTypeEnum{
    REGISTER,
    COMPLETE_INFO,
    RESET_PASSWORD,
    BIND_ACCOUNT
}
