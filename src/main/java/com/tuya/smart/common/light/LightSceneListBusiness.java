/*
 * Requests the light scene list for one home from "tuya.m.linkage.light.list" version 1.0. The
 * request needs a session and sends the home id as gid. The listener receives the response parsed
 * as an ArrayList of SceneBean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.ArrayList;

public class LightSceneListBusiness extends Business {
    public void getLightScenes(long homeId, ResultListener<ArrayList<SceneBean>> listener) {
        TuyaApiParams params = new ApiParams("tuya.m.linkage.light.list", "1.0");
        params.setSessionRequire(true);
        params.setGid(homeId);
        asyncArrayList(params, SceneBean.class, listener);
    }
}
