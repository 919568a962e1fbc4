package com.tuya.smart.common.light

import com.tuya.smart.android.user.bean.User

/**
 * The logged-in user of a successful login.
 */
class LoginResult(val user: User?)
