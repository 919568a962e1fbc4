/*
 * Turns the user's extra privacy properties into auth choice beans for display, and sends changed
 * properties to the server, saving them locally only after the server accepts. getAuthChoices runs
 * filterCheckedProperties and then buildAuthChoices. updateAuthStatus serializes the list with
 * fastjson and passes it to the AuthBusiness owned here; on success, applyAuthProperties saves the
 * two known codes, dataAuthorization and marketingPush, through AuthPropertyUtil. The AuthBusiness
 * is released in onDestroy.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.R;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;
import com.tuya.smart.privacy.setting.bean.AuthChoiceBean;
import com.tuya.smart.privacy.setting.bean.AuthState;
import com.tuya.smart.privacy.setting.model.IAdvancedAuthModel;

import java.util.ArrayList;
import java.util.List;

public class AdvancedAuthModelImpl extends BaseModel implements IAdvancedAuthModel {
    /**
     * One business object serves every request from this model, and onDestroy releases it.
     */
    public final AuthBusiness business = new AuthBusiness();

    public AdvancedAuthModelImpl(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    @Override
    public List<AuthChoiceBean> getAuthChoices(List<UserExtraProperty> list) {
        return buildAuthChoices(filterCheckedProperties(list));
    }

    @Override
    public void updateAuthStatus(final List<UserExtraProperty> list) {
        // The whole list, entries with other codes included, is sent as one JSON array.
        String json = JSON.toJSONString(list);
        String tag = "updateAuthStatus param -- auth type: " + json;
        business.updateStatus(json, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean socketTimeoutException,
                                   String message) {
                // On failure the server's error code and message are shown, local flags stay as
                // they were, and no result is posted.
                ErrorHandler.showError(mContext, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String message) {
                // Flags are saved before resultSuccess, so they are already written when success
                // code 3 is posted.
                applyAuthProperties(list);
                resultSuccess(3, null);
            }
        });
    }

    public final void applyAuthProperties(List<UserExtraProperty> list) {
        for (UserExtraProperty property : list) {
            // A null entry ends the whole loop, so the entries after it are not saved.
            if (property == null) {
                return;
            }
            // Codes other than these two are skipped.
            if ("dataAuthorization".equals(property.getCode())) {
                AuthPropertyUtil.saveDataAuthorization(AuthPropertyUtil.isEnabled(property));
            } else if ("marketingPush".equals(property.getCode())) {
                AuthPropertyUtil.saveMarketingPush(AuthPropertyUtil.isEnabled(property));
            }
        }
    }

    public final List<UserExtraProperty> filterCheckedProperties(List<UserExtraProperty> list) {
        List<UserExtraProperty> result = new ArrayList<>();
        // Null or empty input gives a new empty list, not null, because buildAuthChoices calls
        // size() on the result directly.
        if (list == null || list.size() == 0) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            // Only values exactly equal to the string "1" are kept, and calling equals on the
            // literal means a null value is simply dropped.
            if ("1".equals(list.get(i).getValue())) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    public final List<AuthChoiceBean> buildAuthChoices(List<UserExtraProperty> list) {
        // Zero or one checked property falls back to both defaults; for example, a single entry
        // with value "1" yields the data and the marketing choice, not one choice.
        if (list.size() == 0 || list.size() == 1) {
            return createDefaultChoices();
        }

        List<AuthChoiceBean> authChoiceBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UserExtraProperty property = list.get(i);
            // Entries that AuthPropertyUtil reports as enabled get no choice, and each remaining
            // entry maps by its code to a CHECKED bean.
            if (AuthPropertyUtil.isEnabled(property)) {
                continue;
            }

            AuthChoiceBean bean;
            if ("dataAuthorization".equals(property.getCode())) {
                bean = createDataChoice(AuthState.CHECKED);
            } else if ("marketingPush".equals(property.getCode())) {
                bean = createMarketingChoice(AuthState.CHECKED);
            } else {
                // An unknown code produces no bean.
                continue;
            }
            authChoiceBeanList.add(bean);
        }
        return authChoiceBeanList;
    }

    public final List<AuthChoiceBean> createDefaultChoices() {
        // The order is fixed, with data authorization first and marketing push second.
        List<AuthChoiceBean> list = new ArrayList<>(2);
        list.add(createDataChoice(AuthState.CHECKED));
        list.add(createMarketingChoice(AuthState.CHECKED));
        return list;
    }

    /**
     * The title and tips come from localized strings, and the type string matches the code that
     * applyAuthProperties and buildAuthChoices test for, as in createMarketingChoice.
     */
    public final AuthChoiceBean createDataChoice(AuthState checked) {
        AuthChoiceBean bean = new AuthChoiceBean();
        bean.setAuthTitle(mContext.getString(R.string.ty_authority_management_dataAuthorization_title));
        bean.setAuthDesc(mContext.getString(R.string.ty_authority_management_dataAuthorization_tips));
        bean.setType("dataAuthorization");
        bean.setAuthState(checked);
        return bean;
    }

    public final AuthChoiceBean createMarketingChoice(AuthState checked) {
        AuthChoiceBean bean = new AuthChoiceBean();
        bean.setAuthTitle(mContext.getString(R.string.ty_authority_management_marketingPush_title));
        bean.setAuthDesc(mContext.getString(R.string.ty_authority_management_marketingPush_tips));
        bean.setType("marketingPush");
        bean.setAuthState(checked);
        return bean;
    }
}
