package com.tuya.smart.cmccsso.bean

/**
 * The answer of the number prefetch; "103000" is success.
 */
class PhoneInfoBean {
    var resultCode: String? = null
    var securityphone: String? = null
}
