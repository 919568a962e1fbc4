package com.tuya.smart.cmccsso.api

import android.content.Context
import com.cmic.sso.sdk.AuthThemeConfig
import com.tuya.smart.cmccsso.bean.NetworkTypeBean
import com.tuya.smart.common.light.MallLifecycle

/**
 * China Mobile one-tap login: the SIM's masked number, the login page and its token.
 */
abstract class AbsCmccSsoService : MallLifecycle() {
    abstract fun quitAuthActivity()

    abstract fun getPhoneInfo(appId: String, appKey: String, cmccLoginListener: CmccGetPhoneInfoListener)

    abstract fun loginAuth(appId: String, appKey: String, cmccGetTokenListener: CmccGetTokenListener)

    abstract fun setAuthThemeConfig(builder: AuthThemeConfig.Builder)

    abstract fun getNetworkType(context: Context): NetworkTypeBean
}
