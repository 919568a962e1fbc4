package com.tuya.smart.login.sdk.bean

/**
 * A third-party sign-in entry of the login page.
 */
class SocialItemBean {
    var info: String? = null
    var icon: Int = 0
    var key: String? = null
    var secret: String? = null
    var tag: String? = null
    var contentDes: String? = null
}
