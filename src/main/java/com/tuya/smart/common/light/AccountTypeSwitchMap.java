/*
 * Two lookup tables map each AccountTypeEnum constant's ordinal to an int case number: 1 for
 * PHONE, 2 for EMAIL, and 0 for every other constant, because that is Java's default for new
 * arrays. Both tables hold identical values.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum;

public final class AccountTypeSwitchMap {

    public static final int[] ACCOUNT_TYPE_CASES = new int[AccountTypeEnum.values().length];
    public static final int[] ACCOUNT_TYPE_CASES_COPY;

    static {
        ACCOUNT_TYPE_CASES[AccountTypeEnum.PHONE.ordinal()] = 1;
        ACCOUNT_TYPE_CASES[AccountTypeEnum.EMAIL.ordinal()] = 2;
        ACCOUNT_TYPE_CASES_COPY = new int[AccountTypeEnum.values().length];
        ACCOUNT_TYPE_CASES_COPY[AccountTypeEnum.PHONE.ordinal()] = 1;
        ACCOUNT_TYPE_CASES_COPY[AccountTypeEnum.EMAIL.ordinal()] = 2;
    }

}
