/*
 * Wraps one lazily created AuthnHelper, built from the app context with a 2000 timeout, and turns
 * its JSON callbacks into typed beans for callers. getPhoneInfo and loginAuth each replace the
 * shared tokenListener field with a new listener. Each passes a request code that its listener
 * checks before parsing, so only replies tagged with that method's code are handled. Result code
 * 103000 is reported as success. loginAuth also installs a page-in callback before starting, and
 * its listener silently ignores 200020 replies.
 */
package com.tuya.smart.cmccsso

import android.content.Context
import com.alibaba.fastjson.JSON
import com.cmic.sso.sdk.AuthThemeConfig
import com.cmic.sso.sdk.auth.AuthnHelper
import com.cmic.sso.sdk.auth.LoginPageInListener
import com.cmic.sso.sdk.auth.TokenListener
import com.tuya.smart.cmccsso.api.CmccGetPhoneInfoListener
import com.tuya.smart.cmccsso.api.CmccGetTokenListener
import com.tuya.smart.cmccsso.bean.LoginAuthBean
import com.tuya.smart.cmccsso.bean.NetworkTypeBean
import com.tuya.smart.cmccsso.bean.PhoneInfoBean
import com.tuya.smart.common.light.AppContextHolder
import org.json.JSONException
import org.json.JSONObject

class CmccSsoManager private constructor() {
    private var authnHelper: AuthnHelper? = null
    private var tokenListener: TokenListener? = null
    /**
     * Request codes passed to AuthnHelper and compared in onGetTokenComplete; a reply carrying any
     * other code is dropped by the listener without a callback.
     */
    val phoneInfoCode = 1111
    val loginAuthCode = 3333

    companion object {
        /**
         * Created on first access under a lock, so all callers share one AuthnHelper and one
         * tokenListener slot.
         */
        val instance: CmccSsoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CmccSsoManager()
        }
    }

    init {
        authnHelper = AuthnHelper.getInstance(AppContextHolder.getAppContext())
        authnHelper?.setOverTime(2000)
    }

    fun setAuthThemeConfig(mBuilder: AuthThemeConfig.Builder) {
        authnHelper?.setAuthThemeConfig(mBuilder?.build())
    }

    fun getNetworkType(mContext: Context): NetworkTypeBean {
        // Stays the empty default bean if authnHelper is null or a JSONException is caught while
        // parsing.
        var net = NetworkTypeBean()
        authnHelper?.let {
            val networkType: JSONObject = it.getNetworkType(mContext)
            try {
                net = JSON.parseObject(networkType.toString(), NetworkTypeBean::class.java)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return net
    }

    fun getPhoneInfo(appId: String, appKey: String, cmccLoginListener: CmccGetPhoneInfoListener) {
        // Overwrites any listener from an earlier request, so the field only ever holds the most
        // recent one.
        tokenListener = object : TokenListener {
            override fun onGetTokenComplete(code: Int, info: JSONObject?) {
                if (code == phoneInfoCode) {
                    val phoneInfoBean: PhoneInfoBean = JSON.parseObject(info.toString(), PhoneInfoBean::class.java)
                    // Both branches deliver the parsed bean; only the success flag differs.
                    if (phoneInfoBean.resultCode.equals("103000")) {
                        cmccLoginListener.onResult(true, phoneInfoBean)
                    } else
                        cmccLoginListener.onResult(false, phoneInfoBean)
                }
            }
        }
        authnHelper?.getPhoneInfo(appId, appKey, tokenListener, phoneInfoCode)
    }


    /**
     * 一键登录
     */
    fun loginAuth(appId: String, appKey: String, cmccGetTokenListener: CmccGetTokenListener) {
        // Set before loginAuth starts, so page-in results reach the same CmccGetTokenListener that
        // later receives the token result.
        authnHelper?.setPageInListener(LoginPageInCallback(cmccGetTokenListener))
        tokenListener = object : TokenListener {
            override fun onGetTokenComplete(code: Int, info: JSONObject?) {
                if (code == loginAuthCode) {
                    val loginAuthBean: LoginAuthBean = JSON.parseObject(info.toString(), LoginAuthBean::class.java)
                    if (loginAuthBean.resultCode.equals("103000")) {
                        cmccGetTokenListener.onResult(true, loginAuthBean)
                    } else if (loginAuthBean.resultCode.equals("200020"))
                        return
                    else {
                        cmccGetTokenListener.onResult(false, loginAuthBean)
                    }
                }
            }
        }

        authnHelper?.loginAuth(appId, appKey, tokenListener, loginAuthCode)
    }


    /**
     * Maps page-in result code 200087 to true and any other code to false, passing the raw
     * resultCode string rather than a bean.
     */
    class LoginPageInCallback(private val listener: CmccGetTokenListener) : LoginPageInListener {
        override fun onLoginPageInComplete(resultCode: String, info: JSONObject?) {
            info?.let { JSON.parseObject(it.toString(), PhoneInfoBean::class.java) }
            if (resultCode == "200087") listener?.onResult(true, resultCode) else listener?.onResult(false, resultCode)
        }
    }

    fun quitAuthActivity() {
        authnHelper?.quitAuthActivity()
    }
}
