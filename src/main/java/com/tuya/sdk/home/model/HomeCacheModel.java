package com.tuya.sdk.home.model;

import android.content.Context;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.cache.TuyaHomePatchCacheManager;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.List;

/**
 * Keeps a home's detail answers in the SDK's cache and makes the HomeBean the app reads from them;
 * reads a home's device business properties again.
 */
public class HomeCacheModel {

    private final HomeListBusiness mBusiness = new HomeListBusiness();

    public HomeCacheModel(Context context) {
    }

    /**
     * Reads the home's device business properties from the cloud again and keeps them.
     */
    public void getDeviceBizPropList(long homeId, ITuyaResultCallback<List<DeviceBizPropBean>> callback) {
        mBusiness.getSecondaryHomeDetail(homeId, new TuyaGetHomeListCallback<TuyaSecondaryListDataBean>() {
            @Override
            public void onSuccess(TuyaSecondaryListDataBean result) {
                saveHomeDataToLocalCompat(homeId, null, result);
                callback.onSuccess(TuyaHomePatchCacheManager.getInstance().getDeviceBizPropBeanList(homeId));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void onDestroy() {
        mBusiness.onDestroy();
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
