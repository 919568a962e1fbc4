package com.tuya.smart.common.light

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.ITuyaUser

/**
 * The SDK services the login use cases call: the user and its account.
 */
class SdkServiceLocator {
    val userInstance: ITuyaUser
        get() = TuyaHomeSdk.getUserInstance()

    companion object {
        @JvmStatic
        val instance = SdkServiceLocator()
    }
}
