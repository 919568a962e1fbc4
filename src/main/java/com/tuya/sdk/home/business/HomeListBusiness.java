/*
 * Builds the parameters for the home cloud calls and sends them asynchronously, passing results to
 * either a result listener or a home callback. Every call needs a session. Calls about one home
 * also carry its id as the gid. The home detail answer is stamped with the response's time before
 * its callback sees it.
 */
package com.tuya.sdk.home.business;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;

import java.util.ArrayList;

/**
 * The cloud calls for the user's homes: the list, a home's detail and its secondary detail, its members.
 */
public class HomeListBusiness extends Business {

    /**
     * Shared by every call about one home: session required, home id set as the gid.
     */
    private static ApiParams homeParams(String api, long homeId) {
        ApiParams params = new ApiParams(api, "1.0");
        params.setSessionRequire(true);
        params.setGid(homeId);
        return params;
    }

    public void queryHomeList(ResultListener<ArrayList<HomeBean>> listener) {
        ApiParams params = new ApiParams("tuya.m.location.list", "1.0");
        params.setSessionRequire(true);
        // The answer is parsed as a list of HomeBean.
        asyncArrayList(params, HomeBean.class, listener);
    }

    public void getHomeDetail(long homeId, TuyaGetHomeListCallback<TuyaListDataBean> callback) {
        asyncRequest(homeParams("tuya.m.location.get", homeId), TuyaListDataBean.class, new Listener<TuyaListDataBean>(callback) {
            @Override
            public void onSuccess(BusinessResponse bizResponse, TuyaListDataBean bizResult, String apiName) {
                // Stamping before calling super means the callback always sees t set. The cache
                // compares it with report times: a device reported at or after t keeps its
                // reported state.
                bizResult.setT(bizResponse.getT());
                super.onSuccess(bizResponse, bizResult, apiName);
            }
        });
    }

    public void getSecondaryHomeDetail(long homeId, TuyaGetHomeListCallback<TuyaSecondaryListDataBean> callback) {
        asyncRequest(homeParams("tuya.m.location.secondary.get", homeId), TuyaSecondaryListDataBean.class, new Listener<>(callback));
    }

    public void queryMemberList(long homeId, ResultListener<ArrayList<MemberBean>> listener) {
        asyncArrayList(homeParams("tuya.m.location.member.list", homeId), MemberBean.class, listener);
    }

    /**
     * Hands a response on to a home callback as its result or as (error code, message).
     */
    public static class Listener<T> implements ResultListener<T> {
        /**
         * Must not be null: both paths call it without a check.
         */
        private final TuyaGetHomeListCallback<T> callback;

        public Listener(TuyaGetHomeListCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(BusinessResponse bizResponse, T bizResult, String apiName) {
            callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName) {
            callback.onSuccess(bizResult);
        }
    }
}
