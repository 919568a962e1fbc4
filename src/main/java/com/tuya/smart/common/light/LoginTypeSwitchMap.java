/*
 * Holds two int arrays indexed by SocialLoginTypeEnum ordinal that turn a login type into a small
 * case number; both arrays span the whole enum, so any constant not assigned in the static block
 * reads as 0.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.login.sdk.api.enums.SocialLoginTypeEnum;

/** Ordinal lookup tables used by switches over {@link SocialLoginTypeEnum}. */
public final class LoginTypeSwitchMap {
    /**
     * First table covers only FACEBOOK as 1 and TWITTER as 2; every other login type maps to 0.
     */
    public static final int[] $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum = new int[SocialLoginTypeEnum.values().length];
    public static final int[] $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$;

    static {
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.FACEBOOK.ordinal()] = 1;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum[SocialLoginTypeEnum.TWITTER.ordinal()] = 2;
        // The second table is final but assigned here rather than at its declaration; it numbers
        // eight types from 1 to 8 in listing order, so GOOGLE gives 3 and MORE gives 8.
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$ = new int[SocialLoginTypeEnum.values().length];
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.APPLE_ID.ordinal()] = 1;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.FACEBOOK.ordinal()] = 2;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.GOOGLE.ordinal()] = 3;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.QQ.ordinal()] = 4;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.TWITTER.ordinal()] = 5;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.WECHAT.ordinal()] = 6;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.LINE.ordinal()] = 7;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$SocialLoginTypeEnum$[SocialLoginTypeEnum.MORE.ordinal()] = 8;
    }
}
