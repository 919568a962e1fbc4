package com.tuya.smart.common.light;

import com.tuya.sdk.user.business.UserBaseBusiness;

/**
 * The password token and password binding of the user API.
 */
public class LoginBusiness extends UserBaseBusiness {
}
