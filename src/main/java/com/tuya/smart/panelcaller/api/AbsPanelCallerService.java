/*
 * Declares how other modules open the panel of a device or a group, directly or through a checking
 * entry point, and how they register handlers for the first tap.
 */
package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.common.light.AbsDealHandler;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/**
 * Opens the control panel of a device or group.
 */
public abstract class AbsPanelCallerService extends MallLifecycle {
    public abstract void goPanel(Activity activity, DeviceBean deviceBean);

    public abstract void goPanel(Activity activity, GroupBean groupBean, boolean isAdmin);

    /**
     * target is an Object, so one entry point can take either a device or a group.
     */
    public abstract void goPanelWithCheckAndTip(Activity activity, Object target, Bundle extra);

    public abstract void insertFirstClickDeal(boolean first, AbsDealHandler handler);

    public abstract void cancel();
}
