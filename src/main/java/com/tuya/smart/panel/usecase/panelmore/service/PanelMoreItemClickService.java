package com.tuya.smart.panel.usecase.panelmore.service;

import android.content.Context;

import com.tuya.smart.common.light.BaseCameraSettingsModel;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.sdk.bean.GroupBean;

/**
 * Handles the rows of a "more" page that the page itself does not know, when a module registers it.
 */
public abstract class PanelMoreItemClickService extends MallLifecycle {
    public abstract void handleItemClick(Context context, int id, BaseCameraSettingsModel item, GroupBean group, boolean isOwner);
}
