package com.tuya.sdk.user.api;

import com.tuya.smart.interior.api.IUserCommonPlugin;

/**
 * The user plugin of the SDK as pairing uses it: the common configuration, and the domains of the
 * region's services.
 */
public interface ITuyaUserAggregationPlugin {
    IUserCommonPlugin getUserCommonManager();

    IUserDomainPlugin getUserDomainManager();
}
