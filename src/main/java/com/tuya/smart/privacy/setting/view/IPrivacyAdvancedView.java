/*
 * Receives the list of authorization cards to display.
 */
package com.tuya.smart.privacy.setting.view;

import com.tuya.smart.privacy.setting.bean.AuthChoiceBean;

import java.util.List;

public interface IPrivacyAdvancedView {
    void updateChoiceData(List<AuthChoiceBean> choices);
}
