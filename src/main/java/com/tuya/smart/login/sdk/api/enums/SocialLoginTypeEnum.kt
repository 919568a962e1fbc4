/*
 * Third-party and other sign-in options offered for social login.
 */
package com.tuya.smart.login.sdk.api.enums

enum class SocialLoginTypeEnum{
    WECHAT, QQ, FACEBOOK, TWITTER,APPLE_ID, GOOGLE,LINE,MORE
}
