/*
 * Declares a pre-login authorization check that returns a value, and a status check that reports
 * through a callback.
 */
package com.tuya.smart.privacy.setting.api;

import com.tuya.smart.common.light.MallLifecycle;

public abstract class AbsPrivacyAuthorizationService extends MallLifecycle {

    public abstract boolean isPreLoginAuthorized();

    public abstract void checkAuthorizationStatus(IAuthorizationStatusCallback callback);
}
