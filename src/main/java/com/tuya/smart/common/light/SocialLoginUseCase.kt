/*
 * Maps a login type to a platform key and a route, and packs app credentials from string resources
 * into extras. It then either hands off to a platform-specific login provider or opens the route.
 * Unmapped types do nothing after logging. getLoginChannels only delegates to SocialItemMapper to
 * list the available entries.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tuya.smart.login.sdk.R
import com.tuya.smart.login.sdk.api.enums.SocialLoginTypeEnum
import com.tuya.smart.login.sdk.api.usecase.ITuyaSocialLoginUseCase
import com.tuya.smart.sociallogin_api.ITuyaFacebookLogin
import com.tuya.smart.sociallogin_api.ITuyaTwitterLogin

class SocialLoginUseCase : ITuyaSocialLoginUseCase {

    @JvmField
    val loginHelper = SocialItemMapper()

    override fun getLoginChannels(context: Context, flag: Boolean): List<SocialLoginRequest> {
        return loginHelper.buildSocialItems(context, flag)
    }

    override fun socialLogin(context: Context, type: SocialLoginTypeEnum, countryCode: String, flag: Int) {

        Log.e("ITYThirdLoginChannel", "start socialLoginWithType line_social---->>>")
        Log.e("ITYThirdLoginChannel", "start socialLoginWithType type---->>>${type}")

        // 1. 根据 type 映射业务来源和平台key
        var orginFrom = "social"
        var key: String
        when (type) {
            SocialLoginTypeEnum.WECHAT -> {
                key = "social_wechat"
            }
            SocialLoginTypeEnum.FACEBOOK -> {
                key = "social_facebook"
            }
            SocialLoginTypeEnum.GOOGLE -> {
                key = "social_google"
                orginFrom = "google_social"
            }
            SocialLoginTypeEnum.QQ -> {
                key = "social_qq"
            }
            SocialLoginTypeEnum.TWITTER -> {
                key = "social_twitter"
            }
            SocialLoginTypeEnum.LINE -> {
                  Log.e("ITYThirdLoginChannel", "start socialLoginWithType line_social---->>>")
                orginFrom = "line_social"
                key = "social_line"
            }
            else -> {
                // An empty key skips everything below, so unsupported types end silently.
                key = ""
            }
        }

        if (key.isNotEmpty()) {
            val extras: Bundle = Bundle()
            // stringIds and keys are parallel arrays: index i puts resource i under key i. Both
            // must keep the same order and length, because the loop indexes keys by the bounds of
            // stringIds.
            val stringIds = intArrayOf(
                R.string.wxAppKey,
                R.string.qqAppKey,
                R.string.twAppKey,
                R.string.twAppSecret,
                R.string.instagram_client_id,
                R.string.instagram_client_secret,
                R.string.instagram_redirect_uri,
            )
            // The navigation is built for every key, even for the two platforms that never open
            // it.
            val navigation = UrlRouter.begin(context, orginFrom)
            navigation.withString("platform_key", key)

            val keys = arrayOf(
                "wx_app_id",
                "qq_app_id",
                "twitter_key",
                "twitter_secret",
                "instagram_id",
                "instagram_secret",
                "instagram_uri"
            )

            for (i in stringIds.indices) {
                // Resources are read from AppContextHolder's application context, not from the
                // passed context.
                extras.putString(keys.get(i), AppContextHolder.getAppContext().getString(stringIds.get(i)))
            }
            navigation.withMode(flag)
            navigation.withExtras(extras)

            // 2. 按平台分发登录
            when (key) {
                "social_twitter" -> {
                    // These two platforms skip the router. A missing provider means no login
                    // happens, and a non-Activity context is passed as null.
                    val iTuyaTwitterLogin: ITuyaTwitterLogin? = SocialLoginProvider.getTwitterLogin()
                    if (iTuyaTwitterLogin != null) {
                        iTuyaTwitterLogin.login(context as? Activity, countryCode)
                    }
                }
                "social_facebook" -> {
                    val iTuyaFacebookLogin: ITuyaFacebookLogin? = SocialLoginProvider.getFacebookLogin()
                    if (iTuyaFacebookLogin != null) {
                        iTuyaFacebookLogin.login(context as? Activity, countryCode)
                    }
                }
                else -> {
                     Log.e("ITYThirdLoginChannel", "start UrlRouter line_social---->>>")
                    // All other keys open the route carrying the platform key, the mode flag and
                    // the credential extras.
                    UrlRouter.open(navigation)
                }
            }
        }
    }


}
