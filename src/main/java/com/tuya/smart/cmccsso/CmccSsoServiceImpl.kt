/*
 * Implements AbsCmccSsoService by forwarding each of its five overrides unchanged to the shared
 * CmccSsoManager.instance. The service holds no state of its own, so every call goes through one
 * AuthnHelper and its single pending token listener. The first call to any method creates that
 * manager through its lazy initializer.
 */
package com.tuya.smart.cmccsso

import android.content.Context
import com.cmic.sso.sdk.AuthThemeConfig
import com.tuya.smart.cmccsso.api.AbsCmccSsoService
import com.tuya.smart.cmccsso.api.CmccGetPhoneInfoListener
import com.tuya.smart.cmccsso.api.CmccGetTokenListener
import com.tuya.smart.cmccsso.bean.NetworkTypeBean

class CmccSsoServiceImpl: AbsCmccSsoService() {

    override fun quitAuthActivity() {
        CmccSsoManager.instance.quitAuthActivity()
    }

    override fun getPhoneInfo(appId: String, appKey: String, cmccLoginListener: CmccGetPhoneInfoListener) {
        CmccSsoManager.instance.getPhoneInfo(appId, appKey, cmccLoginListener)
    }

    override fun loginAuth(appId: String, appKey: String, cmccGetTokenListener: CmccGetTokenListener) {
        CmccSsoManager.instance.loginAuth(appId, appKey, cmccGetTokenListener)
    }

    override fun setAuthThemeConfig(builder: AuthThemeConfig.Builder) {
        CmccSsoManager.instance.setAuthThemeConfig(builder)
    }

    override fun getNetworkType(context: Context): NetworkTypeBean {
        return CmccSsoManager.instance.getNetworkType(context)
    }
}
