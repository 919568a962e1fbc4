/*
 * Holds two lookup arrays indexed by enum ordinal. They map AccountTypeEnum and
 * AuthCodeViewTypeEnum constants to case numbers starting at 1, for switch statements over those
 * enums. Each array is sized by values().length, so every ordinal is a valid index. Constants not
 * listed keep the default 0, which matches no case.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum;
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum;

/**
 * Ordinal lookup tables for switches over the login enums.
 */
public final class LoginEnumSwitchMap {
    /**
     * PHONE maps to 1 and EMAIL to 2; every other account type reads 0.
     */
    public static final int[] $SwitchMap$com$tuya$smart$login$sdk$api$enums$AccountTypeEnum = new int[AccountTypeEnum.values().length];
    public static final int[] $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum;

    static {
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AccountTypeEnum[AccountTypeEnum.PHONE.ordinal()] = 1;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AccountTypeEnum[AccountTypeEnum.EMAIL.ordinal()] = 2;
        // Created inside the static block, so it is ready before any switch reads it. For example,
        // TWICELOGIN's ordinal slot holds 5.
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum = new int[AuthCodeViewTypeEnum.values().length];
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.REGISTER.ordinal()] = 1;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.COMPLETEINFO.ordinal()] = 2;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.BINDACCOUNT.ordinal()] = 3;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.CHANGEPASSWORD.ordinal()] = 4;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.TWICELOGIN.ordinal()] = 5;
        $SwitchMap$com$tuya$smart$login$sdk$api$enums$AuthCodeViewTypeEnum[AuthCodeViewTypeEnum.REBINDACCOUNT.ordinal()] = 6;
    }
}
