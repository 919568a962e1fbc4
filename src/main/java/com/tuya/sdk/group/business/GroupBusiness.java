package com.tuya.sdk.group.business;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

import java.util.Map;

/**
 * The cloud calls for groups: make one, let devices join or leave it, rename or dismiss it.
 */
public class GroupBusiness extends Business {

    /**
     * Answers the new group (id, homeId, name, productId, category, devIds …); homeId 0 lets the
     * cloud find the home of the mesh named in the fields.
     */
    public void createGroup(long homeId, Map<String, Object> fields, ResultListener<JSONObject> listener) {
        ApiParams params = new ApiParams("tuya.m.group.add", "1.0");
        params.setSessionRequire(true);
        params.setGid(homeId);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            params.putPostData(field.getKey(), field.getValue());
        }
        asyncRequest(params, listener);
    }

    public void addDevice(long groupId, String devId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(deviceParams("tuya.m.group.device.add", groupId, devId), listener);
    }

    public void removeDevice(long groupId, String devId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(deviceParams("tuya.m.group.device.remove", groupId, devId), listener);
    }

    public void renameGroup(long groupId, String name, ResultListener<Boolean> listener) {
        ApiParams params = groupParams("tuya.m.group.rename", groupId);
        params.putPostData("name", name);
        asyncRequestBoolean(params, listener);
    }

    public void dismissGroup(long groupId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(groupParams("tuya.m.group.dismiss", groupId), listener);
    }

    /**
     * Gives up a group that another user shared with this one.
     */
    public void removeShare(long groupId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(groupParams("tuya.m.group.share.quit", groupId), listener);
    }

    public static ApiParams groupParams(String api, long groupId) {
        ApiParams params = new ApiParams(api, "1.0");
        params.setSessionRequire(true);
        params.putPostData("groupId", groupId);
        return params;
    }

    private static ApiParams deviceParams(String api, long groupId, String devId) {
        ApiParams params = groupParams(api, groupId);
        params.putPostData("devId", devId);
        return params;
    }
}
