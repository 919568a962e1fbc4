/*
 * Turns the login items from SocialLoginItems into SocialLoginRequest objects and assigns each one
 * a login type and image name based on its tag.
 */
package com.tuya.smart.common.light

import android.content.Context

import com.tuya.smart.login.sdk.api.enums.SocialLoginTypeEnum

class SocialItemMapper {
    fun buildSocialItems(context: Context, more: Boolean): List<SocialLoginRequest> {
        val socialItems = mutableListOf<SocialLoginRequest>()
        val loginItems = SocialLoginItems.buildLoginItems(context, more)
        loginItems.forEach {
            // Each request starts as type MORE with the constructor's empty strings, and its name
            // is set to the tag.
            val item = SocialLoginRequest("", "", SocialLoginTypeEnum.MORE)
            item.name = it.tag
            // A known tag gets its matching type and image name, so "social_google" becomes GOOGLE
            // with "login_google_style2". An unknown tag keeps the MORE type.
            when (it.tag) {
                "social_line" -> {
                    item.type = SocialLoginTypeEnum.LINE
                    item.image = "login_line_style2"
                }
                "social_qq" -> {
                    item.type = SocialLoginTypeEnum.QQ
                    item.image = "login_qq_style2"
                }
                "social_facebook" -> {
                    item.type = SocialLoginTypeEnum.FACEBOOK
                    item.image = "login_facebook_style2"
                }
                "social_twitter" -> {
                    item.type = SocialLoginTypeEnum.TWITTER
                    item.image = "login_twitter_style2"
                }
                "social_google" -> {
                    item.type = SocialLoginTypeEnum.GOOGLE
                    item.image = "login_google_style2"
                }
                "social_wechat" -> {
                    item.type = SocialLoginTypeEnum.WECHAT
                    item.image = "login_wechat_style2"
                }
            }
            // Every item is added, matched or not, so the result has the same size and order as
            // the login items.
            socialItems.add(item)
        }
        return socialItems
    }
}
