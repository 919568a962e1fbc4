/*
 * Called with the switch row whose detail text was tapped.
 */
package com.tuya.smart.privacy.setting.widget.list;

import com.tuya.smart.common.light.SwitchPanelItemBean;

public interface OnSwitchDetailedTextClickListener {
    void onDetailedTextClick(SwitchPanelItemBean item);
}
