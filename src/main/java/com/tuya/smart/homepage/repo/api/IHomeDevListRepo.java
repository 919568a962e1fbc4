/*
 * Fixes the device list repo's types to the home SDK's HomeBean, data manager and home.
 */
package com.tuya.smart.homepage.repo.api;

import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;

public interface IHomeDevListRepo extends IDevListRepo<HomeBean, ITuyaHomeDataManager, ITuyaHome> {
}
