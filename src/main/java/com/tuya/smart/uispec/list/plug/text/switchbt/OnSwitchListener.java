/*
 * Told when a row's switch flips, with that row's item.
 */
package com.tuya.smart.uispec.list.plug.text.switchbt;

import com.tuya.smart.common.light.SwitchListItemBean;

public interface OnSwitchListener {
    void onSwitchChanged(SwitchListItemBean item);
}
