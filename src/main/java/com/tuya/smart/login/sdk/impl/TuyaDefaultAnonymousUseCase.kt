/*
 * Carries out tourist (anonymous) account actions by passing them to the SDK user proxy and
 * converting its callbacks into ILoginSdkCallback results. The proxy comes from SdkServiceLocator
 * through createLazy and is nullable. When it is null, register, bind and logout do nothing and
 * the caller's callback is never called. Each private callback class reports success as
 * onSuccess(Any()), which drops any SDK payload, and turns SDK failures into a TYLoginSdkException
 * carrying the error code and message. The two query methods read the current user and a feature
 * switch directly.
 */
package com.tuya.smart.login.sdk.impl

import android.content.Context
import com.tuya.smart.android.user.api.IBooleanCallback
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.api.IRegisterCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.common.light.FeatureSwitch
import com.tuya.smart.common.light.SdkServiceLocator
import com.tuya.smart.common.light.TouristRegisterInfo
import com.tuya.smart.common.light.UserManagerHolder
import com.tuya.smart.common.light.createLazy
import com.tuya.smart.login.sdk.R
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaAnonymousUseCase
import com.tuya.smart.sdk.api.ITuyaUser

class TuyaDefaultAnonymousUseCase(val context: Context) : ITuyaAnonymousUseCase {

    private val userProxy by createLazy {  SdkServiceLocator.instance.userInstance }


    /**
     * The User passed to onSuccess is dropped. Callers only learn that registration and login
     * succeeded.
     */
    private class RegisterCallback(private val callback: ILoginSdkCallback<Any>) :
        IRegisterCallback {
        override fun onSuccess(user: User?) {
            callback.onSuccess(Any())
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            callback.onError(TYLoginSdkException(errorCode, errorMsg))
        }

    }

    override fun registerTourist(registerInfo: TouristRegisterInfo?, callback: ILoginSdkCallback<Any>) {
        // A null registerInfo sends null country code and user name to the SDK, not an error.
        userProxy?.touristRegisterAndLogin(registerInfo?.countryCode, registerInfo?.userName, RegisterCallback(callback))
    }

    private class BindCallback(private val callback: ILoginSdkCallback<Any>) :
        IBooleanCallback {
        override fun onSuccess() {
            callback.onSuccess(Any())
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            callback.onError(TYLoginSdkException(errorCode, errorMsg))
        }
    }

    /**
     * Binds the current tourist to a real account by passing on the entity's country code,
     * account, auth code and password unchanged.
     */
    override fun bindTourist(authCodeRequestEntity: AuthCodeRequestEntity,
        callback: ILoginSdkCallback<Any>) {
        userProxy?.run {
            touristBindWithUserName(
                authCodeRequestEntity.countryCode,
                authCodeRequestEntity.account,
                authCodeRequestEntity.authCode,
                authCodeRequestEntity.password,
                BindCallback(callback),
            )
        }
    }

    private class LogoutCallback(private val callback: ILoginSdkCallback<Any>) :
        ILogoutCallback {
        override fun onSuccess() {
            callback.onSuccess(Any())
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            callback.onError(TYLoginSdkException(errorCode, errorMsg))
        }
    }

    override fun logoutTourist(callback: ILoginSdkCallback<Any>) {
        // Success or failure reaches the caller only through LogoutCallback.
        userProxy?.touristLogOut(LogoutCallback(callback))
    }

    override fun isAnonymousLogin(): Boolean {
        val user: User? = UserManagerHolder.getCurrentUser()
        // user type 8 marks an anonymous (tourist) account
        return user != null && 8 == user.userType
    }

    /**
     * A "support_anonymous" feature switch takes priority. If it is not set, the
     * R.bool.support_anonymous resource value is used as the default.
     */
    override fun isSupportAnonymous(): Boolean {
        return FeatureSwitch.getBoolean(
            "support_anonymous",
            context.resources.getBoolean(R.bool.support_anonymous)
        )
    }
}
