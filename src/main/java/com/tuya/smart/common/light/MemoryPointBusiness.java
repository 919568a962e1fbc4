/*
 * Sends two asynchronous API requests for a device's memory points. The first lists them, parsed
 * into CollectionPointBean objects, and the second renames one point by its id. Each result goes
 * to the given listener.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.camera.sdk.bean.CollectionPointBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;

import java.util.ArrayList;

public class MemoryPointBusiness extends Business {

    public void getMemoryPoints(String devId, ResultListener<ArrayList<CollectionPointBean>> listener) {
        // The list call uses API version 2.0, while rename uses 1.0.
        TuyaApiParams params = new ApiParams("tuya.m.ipc.memory.point.list", "2.0");
        params.putPostData("devId", devId);
        asyncArrayList(params,CollectionPointBean.class, listener);
    }

    public void renameMemoryPoint(String id, String name, ResultListener<Boolean> listener) {
        TuyaApiParams params = new ApiParams("tuya.m.ipc.memory.point.rename", "1.0");
        params.putPostData("id", id);
        params.putPostData("name", name);
        asyncRequest(params, Boolean.class, listener);
    }

}
