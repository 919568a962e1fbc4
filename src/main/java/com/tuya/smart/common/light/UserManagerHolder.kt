/*
 * Reads the user from the home SDK's user instance on each call; nothing is cached here.
 */
package com.tuya.smart.common.light

import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk

object UserManagerHolder {
    /**
     * The logged-in user, or null.
     */
    @JvmStatic
    fun getCurrentUser(): User? = TuyaHomeSdk.getUserInstance().user
}
