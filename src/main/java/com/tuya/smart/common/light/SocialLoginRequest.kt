/*
 * Mutable holder for a social login's name, image and type; toString prints it under the name
 * SocialLoginRequestEntity.
 */
package com.tuya.smart.common.light

import com.tuya.smart.login.sdk.api.enums.SocialLoginTypeEnum

data class SocialLoginRequest(
    var name: String?,
    var image: String?,
    var type: SocialLoginTypeEnum
) {
    override fun toString(): String {
        return "SocialLoginRequestEntity(name=$name, image=$image, type=$type)"
    }
}
