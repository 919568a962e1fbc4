/*
 * Holds the inputs of one auth-code request and gives it value semantics by hand: equals, hashCode
 * and toString all cover the same eight properties, so two instances are equal only when every
 * property matches.
 */
package com.tuya.smart.common.light

import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum

class AuthCodeRequestEntity(
    val viewType: AuthCodeViewTypeEnum,
    val account: String?,
    val countryCode: String?,
    val region: String?,
    val authCode: String?,
    val password: String?,
    val accountType: AccountTypeEnum? = null,
    var sid: String? = null
) {
    override fun equals(other: Any?): Boolean {
        // Identity short-circuits first, and anything that is not an AuthCodeRequestEntity,
        // including null, is unequal.
        if (this === other) return true
        if (other !is AuthCodeRequestEntity) return false
        return viewType == other.viewType &&
                account == other.account &&
                countryCode == other.countryCode &&
                region == other.region &&
                authCode == other.authCode &&
                password == other.password &&
                accountType == other.accountType &&
                sid == other.sid
    }

    /**
     * Folds each property in with a multiplier of 31, counting null as 0, so with every nullable
     * property null the result is viewType.hashCode() * 31^7. Since sid is a var, changing it
     * changes the hash.
     */
    override fun hashCode(): Int {
        var result = viewType.hashCode()
        result = 31 * result + (account?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (authCode?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (accountType?.hashCode() ?: 0)
        result = 31 * result + (sid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthCodeRequestEntity(viewType=$viewType, account=$account, countryCode=$countryCode, region=$region, authCode=$authCode, password=$password, accountType=$accountType, sid=$sid)"
    }


}
