/*
 * Wraps the cloud API calls made for beacon-type BLE devices: binding, adding a device relation,
 * reporting DP data, validating local group ids and unbinding. Each method builds an ApiParams
 * with an API name and version, fills in the post fields and passes it to the inherited
 * asyncRequest or asyncArrayList, which parses the response and calls the listener. The methods
 * share no state and can be called in any order.
 */
package com.tuya.sdk.ble.core.business;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.network.Business;

import java.util.ArrayList;
import java.util.List;

public class BeaconBusiness extends Business {

    /**
     * BeaconDeviceBind
     */
    public void activateBeaconDevice(long homeId, String mac, String encryptData, String dpsJsonStr, final ResultListener<BLEActiveBean> listener) {
        ApiParams urlBuilder = new ApiParams("tuya.m.device.beacon.active", "1.0");
        // Attaches the home id to the request, so the device is activated into that home.
        urlBuilder.setGid(homeId);
        urlBuilder.putPostData("mac", mac);
        urlBuilder.putPostData("encryptedData", encryptData);
        // Fixed protocol values are posted with every activation, whatever the caller passes.
        urlBuilder.putPostData("ability", 5);
        urlBuilder.putPostData("pv", "2.0");
        urlBuilder.putPostData("sv", "0");
        urlBuilder.putPostData("timeZone", TyCommonUtil.getTimeZone());
        urlBuilder.putPostData("bindUser", true);
        urlBuilder.putPostData("isShare", false);
        // The response body is parsed into a BLEActiveBean for the listener.
        asyncRequest(urlBuilder, BLEActiveBean.class, listener);
    }

    /**
     * 添加设备关联API
     *
     * @param bizId
     * @param bizType
     * @param parentId
     * @param parentType
     * @param callback
     */
    public void addRelation(Object bizId, int bizType, Object parentId, int parentType, final ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams("tuya.m.device.relation.add", "1.0");
        apiParams.putPostData("bizId", bizId);
        apiParams.putPostData("bizType", bizType);
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType);
        asyncRequest(apiParams, Boolean.class, callback);
    }

    /**
     * 上报 ble 设备的 dps 数据, dpsTime 为 0 时上报空字符串
     *
     * @param devId
     * @param dps     dps json字符串
     * @param dpsTime
     */
    public void beaconDeviceDpReport(
            String devId,
            String dps,
            int dpsTime,
            long sn,
            final ResultListener<Boolean> resultListener) {

        ApiParams apiParams = new ApiParams("tuya.m.device.dp.report", "3.0");
        // Unlike activation and addRelation, this call requires a logged-in session.
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dps", dps);
        apiParams.putPostData("sn", sn);
        // A zero dpsTime means no timestamp. For example, dpsTime 0 is posted as "dpsTime":"",
        // while 1700 is posted as the number 1700.
        if (dpsTime != 0) {
            apiParams.putPostData("dpsTime", dpsTime);
        } else {
            apiParams.putPostData("dpsTime", "");
        }
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 获取分组验证列表
     *
     * @param devId
     * @param localIdList
     * @param listener    回调 String集合
     */
    public void getServerGroupValidateList(String devId, List<String> localIdList, Business.ResultListener<ArrayList<String>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.local.group.validate", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The id list is sent as one JSON array string, so ["1","2"] goes out as the text
        // ["1","2"], not as repeated fields.
        apiParams.putPostData("localIds", JSON.toJSONString(localIdList));
        apiParams.putPostData("type", 4);
        // asyncArrayList parses the response as a JSON array and gives the listener an ArrayList
        // of String.
        asyncArrayList(apiParams, String.class, listener);
    }
    /**
     * 绑定的beacon 解绑
     *
     * @param devId
     * @param callback
     */
    public void removeDevice(String devId, final ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams("tuya.m.device.reset", "3.0");
        apiParams.putPostData("devId", devId);
        // The reset request is sent with resetFactory false, so the device is removed without
        // asking for a factory reset.
        apiParams.putPostData("resetFactory", false);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, callback);
    }
}
