package com.tuya.smart.cmccsso.bean

/**
 * The answer of the login page; "103000" is success and brings the token the cloud logs in with.
 */
class LoginAuthBean {
    var resultCode: String? = null
    var token: String? = null
}
