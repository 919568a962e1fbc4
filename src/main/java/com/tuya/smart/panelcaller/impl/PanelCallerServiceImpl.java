/*
 * Starts PanelStandInActivity with a device id or a group id, and does nothing when the activity
 * or the target is null. goPanelWithCheckAndTip dispatches on the target's runtime type.
 * insertFirstClickDeal puts first-tap handlers into a list, either at the front or at the end.
 */
package com.tuya.smart.panelcaller.impl;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.common.light.AbsDealHandler;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.stubs.panel.PanelStandInActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the panel of a device or group in the panel host (the React Native host, here its
 * stand-in screen).
 */
public class PanelCallerServiceImpl extends AbsPanelCallerService {
    /**
     * Public and mutable; the order in which handlers are inserted decides their positions.
     */
    public final List<AbsDealHandler> firstClickDeals = new ArrayList<>();

    @Override
    public void goPanel(Activity activity, DeviceBean deviceBean) {
        if (activity != null && deviceBean != null) {
            activity.startActivity(PanelStandInActivity.intent(activity, deviceBean.getDevId(), 0));
        }
    }

    @Override
    public void goPanel(Activity activity, GroupBean groupBean, boolean isAdmin) {
        if (activity != null && groupBean != null) {
            // A group panel passes a null device id and the group's id; a device panel passes its
            // id and 0 instead.
            activity.startActivity(PanelStandInActivity.intent(activity, null, groupBean.getId()));
        }
    }

    @Override
    public void goPanelWithCheckAndTip(Activity activity, Object target, Bundle extra) {
        // A target of any other type, including null, starts nothing; group panels are opened with
        // isAdmin false.
        if (target instanceof GroupBean) {
            goPanel(activity, (GroupBean) target, false);
        } else if (target instanceof DeviceBean) {
            goPanel(activity, (DeviceBean) target);
        }
    }

    @Override
    public void insertFirstClickDeal(boolean first, AbsDealHandler handler) {
        // With first set, the handler goes to index 0, ahead of earlier ones; otherwise it goes
        // last. For example, adding A(false) and then B(true) gives [B, A].
        firstClickDeals.add(first ? 0 : firstClickDeals.size(), handler);
    }

    @Override
    public void cancel() {
    }
}
