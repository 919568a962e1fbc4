/*
 * Backs the privacy settings screen: it builds menu lists for the data authorization and marketing
 * push switches and for the policy and agreement links, and keeps the two switch states in step
 * with the server. queryPrivacyAuthStatus pulls both user properties and caches them through
 * AuthPropertyUtil. switchDataAuthStatus and switchMarketPushStatus each push one property, and
 * only on success does applyPrivacySwitch update the cache and post message 64. getPrivacyMenuList
 * rebuilds the menu from the cached flags, so the screen reflects the last successful query or
 * switch.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.R$string;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;
import com.tuya.smart.privacy.setting.model.IPrivacySettingModel;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私管理业务层
 */

public class PrivacySettingModel extends BaseModel implements IPrivacySettingModel {

    /**
     * One business object serves all queries and updates, and onDestroy releases it.
     */
    public final AuthBusiness api = new AuthBusiness();

    /**
     * These two flags are fixed for the model's lifetime and decide whether the policy and
     * agreement links appear in either menu list.
     */
    public final boolean privacyPolicyEnabled;
    public final boolean userAgreementEnabled;

    public PrivacySettingModel(Context context, SafeHandler handler, boolean privacyPolicyEnabled,
                               boolean userAgreementEnabled) {
        super(context, handler);
        this.privacyPolicyEnabled = privacyPolicyEnabled;
        this.userAgreementEnabled = userAgreementEnabled;
        new ArrayList<>();
    }

    /**
     * 根据本地保存的授权状态获取权限配置菜单
     */
    @Override
    public List<MenuBean> getPrivacyMenuList() {
        return buildPrivacyMenuList(AuthPropertyUtil.isDataAuthorized(),
                AuthPropertyUtil.isMarketingPushEnabled());
    }

    /**
     * 获取用户的隐私配置信息
     */
    @Override
    public void queryPrivacyAuthStatus() {
        api.queryUserExtraProperties(new Business.ResultListener<ArrayList<UserExtraProperty>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<UserExtraProperty> result, String apiName) {
                // Failures are reported under code 2, while a successful query reports code 1.
                resultError(2, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<UserExtraProperty> result, String apiName) {
                // Either lookup returns null when the server list lacks that code, and the null is
                // passed unchanged to AuthPropertyUtil.isPropertyEnabled.
                UserExtraProperty dataAuthProperty = findPropertyByCode("dataAuthorization", result);
                UserExtraProperty marketAuthProperty = findPropertyByCode("marketingPush", result);

                //更新数据
                AuthPropertyUtil.setDataAuthorized(AuthPropertyUtil.isPropertyEnabled(dataAuthProperty));
                AuthPropertyUtil.setMarketingPushEnabled(AuthPropertyUtil.isPropertyEnabled(marketAuthProperty));

                resultSuccess(1, null);
            }
        });
    }


    @Override
    public void onDestroy() {
        if (api != null) {
            api.onDestroy();
        }
    }

    public final void applyPrivacySwitch(String tag, boolean enabled) {
        // The tags match the ones set by buildDataAuthMenu and buildMarketingPushMenu, so a menu
        // item's tag can be passed straight in. Any other tag changes nothing but still posts 64.
        if ("data_authorization".equals(tag)) {
            AuthPropertyUtil.setDataAuthorized(enabled);
            //如果隐私权限位false，则关闭营销
            if (!enabled && AuthPropertyUtil.isMarketingPushEnabled()) {
                // Turning data authorization off also turns marketing push off on the server, but
                // only if marketing push is cached as on. That request's own success then clears
                // the cached marketing flag.
                switchMarketPushStatus(false);
            }
        } else if ("marketing_push".equals(tag)) {
            AuthPropertyUtil.setMarketingPushEnabled(enabled);
        }
        // Message 64 is posted once per call whatever the tag, so the data-off case posts it a
        // second time when the marketing switch completes.
        mHandler.sendEmptyMessage(64);
    }


    @Override
    public void switchDataAuthStatus(final boolean enabled) {

        // Type 10 selects the dataAuthorization code, and fastjson serialises the list as a
        // one-element JSON array.
        String param = JSON.toJSONString(buildExtraProperties(10, enabled));
        String logMessage = "switchDataAuthStatus -- param is: " + param;

        api.updateUserExtraProperties(param, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                // On failure the cache is left as it was. Code 64 is still reported through
                // resultSuccess, and the error is then passed to ErrorHandler.
                resultSuccess(64, null);
                ErrorHandler.handleError(mContext, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                applyPrivacySwitch("data_authorization", enabled);
            }
        });
    }

    @Override
    public void switchMarketPushStatus(final boolean enabled) {

        // Type 11 selects the marketingPush code. The failure and success handling below mirrors
        // switchDataAuthStatus.
        String param = JSON.toJSONString(buildExtraProperties(11, enabled));
        String logMessage = "switchMarketPushStatus -- param is: " + param;

        api.updateUserExtraProperties(param, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                resultSuccess(64, null);
                ErrorHandler.handleError(mContext, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                applyPrivacySwitch("marketing_push", enabled);
            }
        });
    }

    /**
     * Returns the first entry whose code matches, or null if none does. A null propertyList throws
     * when iterated.
     */
    public final UserExtraProperty findPropertyByCode(String code, ArrayList<UserExtraProperty> propertyList) {
        for (UserExtraProperty properties : propertyList) {
            if (code.equals(properties.getCode())) {
                return properties;
            }
        }
        return null;
    }

    /**
     * Value is always "1", and status carries the switch as 1 for on and 0 for off. For example,
     * (11, false) gives code marketingPush, value "1" and status 0. Any type other than 10 or 11
     * leaves the code unset.
     */
    public final List<UserExtraProperty> buildExtraProperties(int type, boolean status) {
        UserExtraProperty properties = new UserExtraProperty();
        if (type == 10) {
            properties.setCode("dataAuthorization");
        } else if (type == 11) {
            properties.setCode("marketingPush");
        }
        properties.setValue("1");
        properties.setStatus(status ? 1 : 0);
        List<UserExtraProperty> list = new ArrayList<>();
        list.add(properties);
        return list;
    }

    @Override
    public List<MenuBean> getAgreementMenuList() {
        List<MenuBean> data = new ArrayList<>();

        // One spacer bean is added before each entry, so the same instance can appear more than
        // once in the list.
        MenuBean emptyLine = new MenuBean();
        emptyLine.setTag("empty_space");

        // With both flags true the list is spacer, policy, spacer, agreement; with both false it
        // is empty.
        if (privacyPolicyEnabled) {
            MenuBean privacy = buildPrivacyPolicyMenu();
            data.add(emptyLine);
            data.add(privacy);
        }

        if (userAgreementEnabled) {
            MenuBean userAgree = buildUserAgreementMenu();
            data.add(emptyLine);
            data.add(userAgree);
        }

        return data;
    }

    @Override
    public List<MenuBean> buildPrivacyMenuList(boolean dataAuthOn, boolean marketPushOn) {
        List<MenuBean> data = new ArrayList<>();
        MenuBean emptyLine = new MenuBean();
        emptyLine.setTag("empty_space");


        // When the auth settings are hidden, neither switch is shown and only the link entries
        // remain.
        if (!AuthPropertyUtil.isAuthSettingHidden()) {
            data.add(emptyLine);
            data.add(buildDataAuthMenu(dataAuthOn));

            // Marketing push is offered only while data authorization is on. For example,
            // dataAuthOn true, marketPushOn false and both link flags true give eight entries:
            // spacer, data switch in mode 1, spacer, marketing switch in mode 2, spacer, policy,
            // spacer, agreement.
            if (dataAuthOn) {
                //如果dataAuth选中（true），则展示营销开关
                MenuBean marketPush = buildMarketingPushMenu(marketPushOn);
                data.add(emptyLine);
                data.add(marketPush);
            }
        }

        if (privacyPolicyEnabled) {
            MenuBean privacy = buildPrivacyPolicyMenu();
            data.add(emptyLine);
            data.add(privacy);
        }

        if (userAgreementEnabled) {
            MenuBean userAgree = buildUserAgreementMenu();
            data.add(emptyLine);
            data.add(userAgree);
        }

        return data;
    }

    public final MenuBean buildDataAuthMenu(boolean isSwitch) {
        MenuBean bean = new MenuBean();
        bean.setTag("data_authorization");
        bean.setTitle(mContext.getString(R$string.ty_authority_management_dataAuthorization_title));

        SpannableString spannableString = new SpannableString(mContext.getString(R$string.ty_authority_management_dataAuthorization_tips));
        bean.setSubTitle(spannableString);

        // Switch mode 1 stands for on and 2 for off, and buildMarketingPushMenu uses the same
        // mapping.
        if (isSwitch) {
            bean.setSwitchMode(1);
        } else {
            bean.setSwitchMode(2);
        }

        return bean;
    }

    public final MenuBean buildMarketingPushMenu(boolean isSwitch) {
        MenuBean bean = new MenuBean();
        bean.setTag("marketing_push");
        bean.setTitle(mContext.getString(R$string.ty_authority_management_marketingPush_title));

        SpannableString spannableString = new SpannableString(mContext.getString(R$string.ty_authority_management_marketingPush_tips));
        bean.setSubTitle(spannableString);

        if (isSwitch) {
            bean.setSwitchMode(1);
        } else {
            bean.setSwitchMode(2);
        }

        return bean;
    }

    public final MenuBean buildPrivacyPolicyMenu() {
        MenuBean bean = new MenuBean();
        // Link entries carry a uri and no switch mode, unlike the two switch items.
        bean.setUri(AuthPropertyUtil.getPrivacyPolicyUrl());
        bean.setTitle(mContext.getString(R$string.privacy));
        bean.setTag("privacy_policy");
        return bean;
    }

    public final MenuBean buildUserAgreementMenu() {
        MenuBean bean = new MenuBean();
        bean.setUri(AuthPropertyUtil.getUserAgreementUrl());
        bean.setTitle(mContext.getString(R$string.service_agreement));
        bean.setTag("user_agreement");
        return bean;
    }
}
