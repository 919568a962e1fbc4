/*
 * Builds the list of third-party login entries from string resources, feature switches and the
 * social login providers. Mobile login offers only QQ and WeChat, and only when the manifest
 * region is not "international"; other login offers Twitter, Facebook, Line and Google. Each entry
 * carries an icon, app key, secret and a tag naming its provider, and the list keeps that fixed
 * order and may be empty.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.tuya.smart.login.sdk.R
import com.tuya.smart.login.sdk.bean.SocialItemBean

object SocialLoginItems {

    fun buildLoginItems(mContext: Context, isMobileLogin: Boolean): ArrayList<SocialItemBean> {
        val loginItemList = ArrayList<SocialItemBean>()
        val twitterLogin = SocialLoginProvider.getTwitterLogin()
        val facebookLogin = SocialLoginProvider.getFacebookLogin()

        // Read from the application meta-data key "region"; a failed package lookup falls back to
        // "international".
        var region: String? = null
        try {
            val ai = AppContextHolder.getApplication().packageManager
                    .getApplicationInfo(AppContextHolder.getApplication().packageName,
                            PackageManager.GET_META_DATA)
            // The string template turns a missing meta-data bundle or key into the text "null",
            // which is not "international", so the QQ and WeChat entries stay possible.
            region = "${ai.metaData?.getString("region")}"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            region = "international"
        }

        if (isMobileLogin) {
            // An entry is offered only when its app key resource is non-empty; the secret resource
            // is not checked here.
            val isQQAvailable = hasStringResource(R.string.qqAppKey, mContext)
            val isWXAvailable = hasStringResource(R.string.wxAppKey, mContext)

            if("international" != region) {
                if (isQQAvailable) {
                    val qqLoginItem = SocialItemBean()
                    qqLoginItem.info = mContext.getString(R.string.ty_login_qq)
                    qqLoginItem.icon = R.drawable.login_qq_style2
                    qqLoginItem.key = mContext.getString(R.string.qqAppKey)
                    qqLoginItem.secret = mContext.getString(R.string.qqAppSecret)
                    qqLoginItem.tag = "social_qq"
                    qqLoginItem.contentDes = mContext.getString(R.string.auto_test_login_QQ)
                    loginItemList.add(qqLoginItem)
                }

                if (isWXAvailable) {
                    val wechatLoginItem = SocialItemBean()
                    wechatLoginItem.info = mContext.getString(R.string.ty_login_wechat)
                    wechatLoginItem.icon = R.drawable.login_wechat_style2
                    wechatLoginItem.key = mContext.getString(R.string.wxAppKey)
                    wechatLoginItem.secret = mContext.getString(R.string.wxAppSecret)
                    wechatLoginItem.tag = "social_wechat"
                    wechatLoginItem.contentDes = mContext.getString(R.string.auto_test_login_weixin)
                    loginItemList.add(wechatLoginItem)
                }
            }
        } else {
            // Providers get the context as an Activity when it is one, else null; comparing with
            // true counts any other result as unavailable.
            if (twitterLogin != null
                    && true == twitterLogin.isAvailable(if (mContext is Activity) mContext as Activity else null)) {
                val twitterItem = SocialItemBean()
                twitterItem.info = mContext.getString(R.string.ty_login_tw)
                twitterItem.icon = R.drawable.login_twitter_style2
                twitterItem.key = mContext.getString(R.string.twAppKey)
                twitterItem.secret = mContext.getString(R.string.twAppSecret)
                twitterItem.tag = "social_twitter"
                twitterItem.contentDes = mContext.getString(R.string.auto_test_login_twitter)
                loginItemList.add(twitterItem)
            }
            if (facebookLogin != null
                    && true == facebookLogin.isAvailable(if (mContext is Activity) mContext as Activity else null)) {
                val facebookItem = SocialItemBean()
                facebookItem.info = mContext.getString(R.string.ty_login_fb)
                facebookItem.icon = R.drawable.login_facebook_style2
                facebookItem.key = mContext.getString(R.string.fbAppKey)
                facebookItem.secret = mContext.getString(R.string.fbAppSecret)
                facebookItem.tag = "social_facebook"
                facebookItem.contentDes = mContext.getString(R.string.auto_test_login_facebook)
                loginItemList.add(facebookItem)
            }
            // Unlike the Twitter and Facebook entries, Line and Google entries get no info or
            // contentDes, and their key and secret come straight from resources even though
            // availability is decided through FeatureSwitch.
            if (isLineConfigured(mContext)) {
                val lineItem = SocialItemBean()
                lineItem.icon = R.drawable.login_line_style2
                lineItem.key = mContext.getString(R.string.lineAppKey)
                lineItem.secret = mContext.getString(R.string.lineAppSecret)
                lineItem.tag = "social_line"
                loginItemList.add(lineItem)
            }
            if (isGoogleConfigured(mContext)) {
                val googleItem = SocialItemBean()
                googleItem.icon = R.drawable.login_google_style2
                googleItem.key = mContext.getString(R.string.googleAppKey)
                googleItem.secret = mContext.getString(R.string.googleAppSecret)
                googleItem.tag = "social_google"
                loginItemList.add(googleItem)
            }
        }

        return loginItemList
    }


    /**
     * Both key and secret must be non-empty as returned by FeatureSwitch.getValue, which receives
     * the switch name and the resource string; isGoogleConfigured applies the same rule to the
     * Google keys.
     */
    fun isLineConfigured(context: Context): Boolean {
        return !TextUtils.isEmpty(FeatureSwitch.getValue("lineAppKey", context.getString(R.string.lineAppKey)))
                && !TextUtils.isEmpty(FeatureSwitch.getValue("lineAppSecret", context.getString(R.string.lineAppSecret)))
    }

    fun isGoogleConfigured(context: Context): Boolean {
        return !TextUtils.isEmpty(FeatureSwitch.getValue("googleAppKey", context.getString(R.string.googleAppKey)))
                && !TextUtils.isEmpty(FeatureSwitch.getValue("googleAppSecret", context.getString(R.string.googleAppSecret)))
    }

    /**
     * True when the resource resolves to a non-empty string, so an empty wxAppKey hides WeChat.
     */
    fun hasStringResource(res: Int, context: Context): Boolean {
        return !TextUtils.isEmpty(context.getString(res))
    }


}
