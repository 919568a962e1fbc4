package com.tuya.smart.uispec.list.plug.text;

import com.tuya.smart.common.light.BaseCameraSettingsModel;

/**
 * A tap on a list row, with the row's item.
 */
public interface OnTextItemClickListener {
    void onItemClick(BaseCameraSettingsModel item);
}
