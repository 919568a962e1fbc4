/*
 * Hands out the home SDK's data manager, fetched from TuyaHomeSdk afresh on each get() call rather
 * than stored.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.homepage.repo.proxy.IProxy;

public class HomeDataManagerProxy implements IProxy<ITuyaHomeDataManager> {
    @Override
    public ITuyaHomeDataManager get() {
        return TuyaHomeSdk.getDataInstance();
    }
}
