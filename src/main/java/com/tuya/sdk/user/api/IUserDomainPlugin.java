/*
 * Asks for a domain by business code and key; the answer comes back through the callback.
 */
package com.tuya.sdk.user.api;

import com.tuya.smart.android.user.api.IQurryDomainCallback;

public interface IUserDomainPlugin {
    void queryDomainByBizCodeAndKey(String bizCode, String key, IQurryDomainCallback callback);
}
