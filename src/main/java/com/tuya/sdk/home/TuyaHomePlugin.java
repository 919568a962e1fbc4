/*
 * Hands out the shared home cache, and makes a new home patch object for the given home id on each
 * call.
 */
package com.tuya.sdk.home;

import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.presenter.TuyaHomePatch;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomePatch;
import com.tuya.smart.interior.api.ITuyaHomePlugin;

public class TuyaHomePlugin implements ITuyaHomePlugin {

    @Override
    public ITuyaHomeDataManager getDataInstance() {
        return TuyaHomeDataManager.getInstance();
    }

    @Override
    public ITuyaHomePatch newHomePatchInstance(long homeId) {
        return new TuyaHomePatch(homeId);
    }
}
