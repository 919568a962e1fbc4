/*
 * Creates groups in one BLE mesh through the cloud. The cloud's answer gives both the new group
 * and its home id. The group is then parsed, linked to its cached member devices and added to that
 * home's cached group list, after which the caller gets the group id.
 */
package com.tuya.sdk.group;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.group.business.GroupBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The groups of one BLE mesh: a new group is made in the cloud, which finds the mesh's home, and
 * then joins that home in the cache.
 */
public class TuyaBlueMesh implements ITuyaBlueMeshDevice {
    private final String meshId;
    private final GroupBusiness business = new GroupBusiness();

    public TuyaBlueMesh(String meshId) {
        this.meshId = meshId;
    }

    @Override
    public void addGroup(String name, String vendorId, String localId, final IAddGroupCallback callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        // The vendor id is sent under the category field.
        fields.put("category", vendorId);
        fields.put("meshId", meshId);
        fields.put("localId", localId);
        // No home is passed, so the home the cache uses comes only from the answer's homeId.
        business.createGroup(0, fields, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                GroupBean group = result.toJavaObject(GroupBean.class);
                // A missing homeId reads as 0. If that home is not cached, the group is kept in
                // the group map but joins no home's list.
                TuyaHomeDataManager.getInstance().putGroup(result.getLongValue("homeId"), group);
                // The group id reaches the caller only after the group is cached.
                callback.onSuccess(group.getId());
            }
        });
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }
}
