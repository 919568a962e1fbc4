package com.tuya.sdk.home.model;

import android.content.Context;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.cache.TuyaHomePatchCacheManager;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * Keeps a home's detail answers in the SDK's cache and makes the HomeBean the app reads from them.
 */
public class HomeCacheModel {

    public HomeCacheModel(Context context) {
    }

    /**
     * The products go first, so that the devices of the home find theirs when it is parsed. A
     * missing secondary answer keeps what was cached before.
     */
    public void saveHomeDataToLocalCompat(long homeId, TuyaListDataBean listDataBean, TuyaSecondaryListDataBean secondaryListDataBean) {
        if (secondaryListDataBean != null) {
            TuyaHomeDataManager.getInstance().putProducts(secondaryListDataBean.getProductList());
            TuyaHomePatchCacheManager.getInstance().putDeviceBizPropBeanList(homeId, secondaryListDataBean.getDeviceBizPropList());
        }
    }

    public void parseHomeDataCompat(TuyaListDataBean listDataBean, TuyaSecondaryListDataBean secondaryListDataBean, TuyaGetHomeListComposeCallback<HomeBean> callback) {
        TuyaHomeDataManager.getInstance().putHome(listDataBean);
        if (callback != null) {
            callback.onSuccess(listDataBean);
        }
    }
}
