/*
 * Receives the number prefetch: a success flag and its PhoneInfoBean.
 */
package com.tuya.smart.cmccsso.api

import com.tuya.smart.cmccsso.bean.PhoneInfoBean

interface CmccGetPhoneInfoListener {
    fun onResult(success: Boolean, phoneInfo: PhoneInfoBean)
}
