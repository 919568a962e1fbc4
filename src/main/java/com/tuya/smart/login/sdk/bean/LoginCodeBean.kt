package com.tuya.smart.login.sdk.bean

/**
 * The cloud's answer when a login needs a verify code first.
 */
class LoginCodeBean {
    var needCode: Boolean = false
}
