package com.tuya.smart.privacy.setting.model;

import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;
import com.tuya.smart.privacy.setting.bean.AuthChoiceBean;

import java.util.List;

/**
 * The user's authorization choices: the cards built from the cloud's properties, and sending them.
 */
public interface IAdvancedAuthModel {
    List<AuthChoiceBean> getAuthChoices(List<UserExtraProperty> list);

    void updateAuthStatus(List<UserExtraProperty> list);

    void onDestroy();
}
