package com.tuya.smart.common.light

/**
 * A password login; authCode is the second-step code when the cloud asks for one.
 */
class LoginRequest(
    val account: String?,
    val password: String?,
    val countryCode: String?,
    val region: String?,
    val authCode: String? = null,
)
