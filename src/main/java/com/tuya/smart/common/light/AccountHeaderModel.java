/*
 * Fetches two pieces of account data through DomainBusiness and reports them through BaseModel's
 * result codes. The domain white list is cached in the "whiteList" preference store under
 * "domainWhiteList" and reported with code 1, or code 2 on failure. The request headers are built
 * from a server token plus the current user's region code, phone code and app language, and
 * reported as a map with code 3, or code 4 on failure. The business object is created in the
 * constructor, so either fetch can be called right after construction.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.HashMap;
import java.util.Map;

public class AccountHeaderModel extends BaseModel {

    public DomainBusiness business;

    public AccountHeaderModel(Context context, SafeHandler handler) {
        super(context, handler);
        business = new DomainBusiness();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Asks the "whiteList" preference store whether the "domainWhiteList" key is present, which is
     * the key fetchDomainWhiteList writes.
     */
    public boolean hasDomainWhiteList() {
        return PreferenceUtil.contains(mContext, "whiteList", "domainWhiteList");
    }

    public void fetchDomainWhiteList(final boolean willCheck) {
        business.getDomainWhiteList(new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject bizData, String errorMessage) {
                resultError(2, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject bizData, String errorMessage) {
                // If the response lacks the key, neither resultSuccess nor resultError is sent, so
                // a listener waiting on code 1 or 2 hears nothing.
                if (bizData.containsKey("domainWhiteList")) {
                    String val = bizData.getString("domainWhiteList");
                    // An empty value leaves the cache untouched but still reports success with
                    // willCheck below.
                    if (!TextUtils.isEmpty(val)) {
                        PreferenceStore cacheSp = new PreferenceStore(mContext, "whiteList");
                        String oldVal = cacheSp.getString("domainWhiteList", "");
                        // Both branches write the same value, so the store is skipped only when
                        // the cached value already equals the fetched one.
                        if (oldVal.isEmpty()) {
                            cacheSp.putString("domainWhiteList", val);
                        } else if (!oldVal.equals(val)) {
                            cacheSp.putString("domainWhiteList", val);
                        }
                        hasDomainWhiteList();
                    }
                    resultSuccess(1, willCheck);
                }

            }
        });
    }

    public void fetchRequestHeaders() {
        business.getRequestHeaders(new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject bizData, String errorMessage) {
                ToastUtil2.showShortToast(mContext, errorMessage);
                resultError(4, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject bizData, String errorMessage) {
                // A null body sends no message at all, neither code 3 nor code 4.
                if (bizData != null) {
                    Map<String, String> header = new HashMap<>();
                    String token = bizData.getString("token");
                    // Region and phone codes come from the SDK's current user rather than from the
                    // response.
                    String areaCode = TuyaHomeSdk.getUserInstance().getUser().getDomain().getRegionCode();
                    String userCountryCode = TuyaHomeSdk.getUserInstance().getUser().getPhoneCode();
                    header.put("Accept-Language", TyCommonUtil.getLang(mContext));
                    header.put("tuya-area-code", areaCode);
                    header.put("tuya-country-code", userCountryCode);
                    header.put("tuya-lang", TyCommonUtil.getLang(mContext));
                    header.put("tuya-token", token);
                    // Code 3 carries the five-entry map; "Accept-Language" and "tuya-lang" hold
                    // the same language string.
                    resultSuccess(3, header);
                }
            }
        });
    }
}
