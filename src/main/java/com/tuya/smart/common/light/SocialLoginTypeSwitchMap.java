/*
 * Maps each SocialLoginTypeEnum constant, by its ordinal, to a fixed case number from 1 to 8 for
 * use in switch statements. The numbers follow the order of the assignments below. Any constant
 * not assigned keeps the default 0.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.login.sdk.api.enums.SocialLoginTypeEnum;

public final class SocialLoginTypeSwitchMap {
    /**
     * The array is sized to the enum's current constant count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum = new int[SocialLoginTypeEnum.values().length];

    static {
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.MORE.ordinal()] = 1;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.APPLE_ID.ordinal()] = 2;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.FACEBOOK.ordinal()] = 3;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.GOOGLE.ordinal()] = 4;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.QQ.ordinal()] = 5;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.TWITTER.ordinal()] = 6;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.WECHAT.ordinal()] = 7;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.LINE.ordinal()] = 8;
    }
}
