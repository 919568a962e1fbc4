/*
 * Process-wide entry point for the user's homes and their members. The home list and member list
 * come from the cloud through one HomeListBusiness, and their results pass to the caller
 * unchanged. Home detail is delegated to a TuyaHome made per call. Change listeners are held by
 * the shared TuyaHomeDataManager, not by this object.
 */
package com.tuya.sdk.home.presenter;

import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeMember;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;

/**
 * The user's homes and their members, from the cloud.
 */
public class TuyaHomeManager implements ITuyaHomeManager, ITuyaHomeMember {
    /**
     * Created when the class loads, so every caller shares the one HomeListBusiness below.
     */
    private static final TuyaHomeManager INSTANCE = new TuyaHomeManager();

    private final HomeListBusiness mBusiness = new HomeListBusiness();

    public static TuyaHomeManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        mBusiness.queryHomeList(new Business.ResultListener<ArrayList<HomeBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<HomeBean> bizResult, String apiName) {
                // On failure only the response's error code and message reach the caller; the
                // partial result and API name are dropped.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<HomeBean> bizResult, String apiName) {
                // The list is passed on as received, with no caching here.
                callback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void queryHomeInfo(long homeId, ITuyaHomeResultCallback callback) {
        // A TuyaHome made for this call alone. Its answer arrives on the main looper, and the
        // detail is kept in the cache as getHomeDetail does.
        new TuyaHome(homeId).getHomeDetail(callback);
    }

    @Override
    public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        // Registration lives in the shared data manager, so listeners outlive any TuyaHome object.
        TuyaHomeDataManager.getInstance().registerTuyaHomeChangeListener(listener);
    }

    @Override
    public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        TuyaHomeDataManager.getInstance().unRegisterTuyaHomeChangeListener(listener);
    }

    @Override
    public void queryMemberList(long homeId, ITuyaGetMemberListCallback callback) {
        mBusiness.queryMemberList(homeId, new Business.ResultListener<ArrayList<MemberBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<MemberBean> bizResult, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<MemberBean> bizResult, String apiName) {
                callback.onSuccess(bizResult);
            }
        });
    }
}
