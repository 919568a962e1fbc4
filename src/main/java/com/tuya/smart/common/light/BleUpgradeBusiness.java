/*
 * Requests upgrade information for one device from the cloud API and hands the resulting list of
 * BLEUpgradeBean entries to the caller's listener.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.blemesh.bean.BLEUpgradeBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;

import java.util.ArrayList;

public class BleUpgradeBusiness extends Business {

    public void getUpgradeInfo(String devId, Business.ResultListener<ArrayList<BLEUpgradeBean>> resultListener) {
        TuyaApiParams params = new ApiParams("tuya.m.device.upgrade.info", "1.0");
        // The call needs a logged-in session, and asyncArrayList turns the reply into
        // BLEUpgradeBean items for the listener.
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        this.asyncArrayList(params, BLEUpgradeBean.class, resultListener);
    }
}
