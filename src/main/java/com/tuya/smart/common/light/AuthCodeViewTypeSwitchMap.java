/*
 * Maps enum ordinals to the case numbers 1 to 6 that a switch over AuthCodeViewTypeEnum uses. The
 * switch itself stays independent of the enum's declaration order.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum;

/**
 * Ordinal lookup table used when switching over {@link AuthCodeViewTypeEnum}.
 */
public final class AuthCodeViewTypeSwitchMap {
    /**
     * The array is sized to the enum's constant count, so every ordinal is a valid index.
     * Constants not assigned below stay 0 and fall to the switch's default.
     */
    public static final int[] $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum = new int[AuthCodeViewTypeEnum.values().length];

    static {
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.REGISTER.ordinal()] = 1;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.COMPLETEINFO.ordinal()] = 2;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.BINDACCOUNT.ordinal()] = 3;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.CHANGEPASSWORD.ordinal()] = 4;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.TWICELOGIN.ordinal()] = 5;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.REBINDACCOUNT.ordinal()] = 6;
    }
}
