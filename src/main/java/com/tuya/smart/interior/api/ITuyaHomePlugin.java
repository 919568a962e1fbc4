package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomePatch;

/**
 * The home plugin of the SDK: the cached home data and each home's device business properties.
 */
public interface ITuyaHomePlugin {
    ITuyaHomeDataManager getDataInstance();

    ITuyaHomePatch newHomePatchInstance(long homeId);
}
