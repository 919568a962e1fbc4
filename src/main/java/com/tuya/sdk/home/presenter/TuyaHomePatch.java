/*
 * Gives per-home access to device business properties for one nonzero home id. The synchronous
 * getters read from the shared singleton cache manager keyed by that id, and the callback variant
 * delegates to the HomeCacheModel built in the constructor. onDestroy releases the model and then
 * clears this home's cache entries.
 */
package com.tuya.sdk.home.presenter;

import com.tuya.sdk.home.cache.TuyaHomePatchCacheManager;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.smart.home.sdk.api.ITuyaHomePatch;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.List;

public class TuyaHomePatch implements ITuyaHomePatch {

    public static final String TAG = "TuyaHomePatch";
    public final long mHomeId;

    public HomeCacheModel mModel;

    public TuyaHomePatch(long homeId) {
        mHomeId = homeId;
        // The id is checked after assignment, so a zero id throws before any HomeCacheModel is
        // created.
        if (homeId == 0) {
            throw new RuntimeException("homeId can't be 0");
        }
        mModel = new HomeCacheModel(TuyaBaseSdk.getApplication());
    }

    @Override
    public void clear() {
        TuyaHomePatchCacheManager.getInstance().clear(mHomeId);
    }

    @Override
    public DeviceBizPropBean getDeviceBizProp(String devId) {
        return TuyaHomePatchCacheManager.getInstance().getDeviceBizPropBean(this.mHomeId, devId);
    }

    @Override
    public void getDeviceBizPropList(ITuyaResultCallback<List<DeviceBizPropBean>> resultCallback) {
        mModel.getDeviceBizPropList(this.mHomeId, resultCallback);
    }

    @Override
    public void onDestroy() {
        // The model is released before clear() asks the shared cache manager to drop entries for
        // this home id.
        mModel.onDestroy();
        clear();
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropList() {
        return TuyaHomePatchCacheManager.getInstance().getDeviceBizPropBeanList(mHomeId);
    }
}
