package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

/**
 * The cloud call for a free local group address of a mesh.
 */
public class MeshGroupBusiness extends Business {

    /**
     * Answers the lowest free address as hex, counted from the mesh's first group address;
     * a full mesh gives the error NO_AVAILABLE_LOCAL_ID.
     */
    public void getMeshGroupLocalId(String meshId, String type, ResultListener<String> listener) {
        ApiParams params = new ApiParams("tuya.m.device.mesh.group.localid.get", "1.0");
        params.setSessionRequire(true);
        params.putPostData("meshId", meshId);
        params.putPostData("type", type);
        asyncRequest(params, String.class, listener);
    }
}
